/*
 * Shows a dialog that cannot be dismissed when the stored kill flag is set, after first trying to
 * stop the VPN service. The message gives the stored minimum version and a download address chosen
 * by build channel, and the only button opens that address in a viewer.
 */
package com.belvetec.ang.vix

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.appcompat.app.AlertDialog
import com.belvetec.ang.BuildConfig
import com.belvetec.ang.handler.V2RayServiceManager

object VixKillSwitchDialog {

    private val DOWNLOAD_URL =
        if (BuildConfig.IS_BETA_CHANNEL) "https://test.beta-host.example/vix/"
        else "https://vpn-app.example"

    fun showIfKilled(activity: Activity) {
        if (!VixKillSwitch.isKilled()) return

        // Best-effort: stop the VPN service before showing the dialog.
        runCatching { V2RayServiceManager.stopVService(activity) }

        // A dash is shown when no minimum version has been stored.
        val required = VixKillSwitch.requiredVersion() ?: "—"

        AlertDialog.Builder(activity)
            .setTitle("Требуется обновление")
            .setMessage(
                "Установлена устаревшая версия Vix 4.37.\n\n" +
                "Требуется минимум $required. Vix отключен.\n\n" +
                "Скачайте новую версию с $DOWNLOAD_URL"
            )
            .setCancelable(false)
            .setPositiveButton("Скачать") { _, _ ->
                runCatching {
                    val i = Intent(Intent.ACTION_VIEW, Uri.parse(DOWNLOAD_URL))
                    // NEW_TASK lets the viewer start from this context. If no activity can handle
                    // the intent, runCatching swallows the error.
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    activity.startActivity(i)
                }
            }
            .show()
    }
}
