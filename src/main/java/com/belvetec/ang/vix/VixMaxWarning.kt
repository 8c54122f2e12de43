/*
 * Shows a non-cancelable warning once when the MAX messenger package is installed, with a button
 * that opens its app settings. A boolean in settings storage records that the warning was shown.
 * showIfNeeded reads installation state and that flag, and clears the flag once the package is
 * gone so that a reinstall warns again. It sets the flag only after the dialog is shown. Each step
 * catches its own failures, so problems are logged and never reach the caller.
 */
package com.belvetec.ang.vix

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import android.util.Log

import androidx.appcompat.app.AlertDialog

import com.belvetec.ang.handler.MmkvManager

/**
 * VixMaxWarning.kt — однократный диалог-предупреждение, если на
 * устройстве установлен мессенджер MAX. Если MAX удалён, флаг
 * показа сбрасывается.
 */
object VixMaxWarning{
	/**
	 * The key is versioned, so changing the suffix would make every device with MAX installed warn
	 * again.
	 */
	private const val KEY_WARNING_SHOWN="vix_max_warning_shown_v1"
	fun showIfNeeded(activity: Activity){
		try{
			val installed=isMaxInstalled(activity)
			val alreadyShown=MmkvManager.decodeSettingsBool(KEY_WARNING_SHOWN,false)
			if(!installed){
				if(alreadyShown){ MmkvManager.encodeSettings(KEY_WARNING_SHOWN,false); Log.d(TAG,"MAX not installed, reset warning sentinel") }
				return
			}
			if(alreadyShown){ Log.d(TAG,"MAX installed but user already warned, skipping"); return }
			// The flag is set right after show() returns, before the user answers, so dismissing
			// with "Позже" also counts as warned; a dialog that failed to show leaves it unset.
			if(showDialog(activity)) MmkvManager.encodeSettings(KEY_WARNING_SHOWN,true)
		}catch(t: Throwable){ Log.e(TAG,"MAX warning check failed, continuing without warning",t) }
	}
	/**
	 * Installed means getPackageInfo succeeds. Only NameNotFoundException counts as absent; any
	 * other exception reaches the catch in showIfNeeded.
	 */
	private fun isMaxInstalled(activity: Activity):Boolean{
		return try{ activity.packageManager.getPackageInfo(MAX_PACKAGE,0); true }
		catch(_: PackageManager.NameNotFoundException){ false }
	}
	/**
	 * Returns true once show() returned without throwing, and the caller records the flag only in
	 * that case.
	 */
	private fun showDialog(activity: Activity):Boolean{
		try{
			val title="Удалите приложение MAX"
			val message="На вашем устройстве установлен мессенджер MAX.\n\n"+
				"Это приложение автоматически отправляет государству информацию о том, "+
				"какие приложения для обхода блокировок установлены на вашем телефоне. "+
				"Vix не может его обойти — MAX нужно удалить.\n\n"+
				"Нажмите «Открыть настройки» чтобы удалить MAX."
			AlertDialog.Builder(activity).setTitle(title).setMessage(message).setCancelable(false)
				.setPositiveButton("Открыть настройки"){ dialog,_ -> dialog.dismiss(); openSettingsForMax(activity) }
				.setNegativeButton("Позже"){ dialog,_ -> dialog.dismiss() }.show()
			Log.i(TAG,"Shown MAX uninstall warning dialog"); return true
		}catch(t: Throwable){ Log.e(TAG,"Failed to show MAX warning dialog",t); return false }
	}
	private fun openSettingsForMax(activity: Activity){
		try{
			val intent=Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
			// The NEW_TASK flag lets the settings screen start as a separate task.
			intent.data=Uri.parse("package:$MAX_PACKAGE"); intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
			activity.startActivity(intent)
		}catch(t: Throwable){
			// If the app details screen can't open, the code falls back to the full app list, and
			// a second failure is silently ignored.
			Log.e(TAG,"Failed to open settings for MAX, falling back to app list",t)
			try{ val fallback=Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS); fallback.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); activity.startActivity(fallback) }catch(_: Throwable){}
		}
	}
	private const val MAX_PACKAGE="ru.oneme.app"
	private const val TAG="VixMaxWarning"
}
