/*
 * Handles an opened link whose data URI carries a subscription address in its url query parameter.
 * onCreate stops early on a missing URI, a missing parameter, or an address that fails
 * isPlausibleUrl. Otherwise it imports the address off the main thread through importOnIo and
 * opens either the main screen or onboarding. Every path ends in finish. Onboarding receives the
 * address as EXTRA_PREFILL_URL, except when the parameter was absent.
 */
package com.belvetec.ang.vix

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.belvetec.ang.handler.AngConfigManager
import com.belvetec.ang.handler.MmkvManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Handles deep-links that carry a subscription URL in the `url` query
 * parameter. Imports the subscription via the standard AngConfigManager
 * flow, marks onboarding complete, and forwards the user to the main
 * screen. On failure the user is sent to onboarding with the URL
 * prefilled.
 */
class VixSubscriptionIntentActivity : AppCompatActivity() {

    companion object {
        private const val TAG = "VixSubIntent"
        /**
         * Settings key written as true only after a successful import.
         */
        private const val KEY_ONBOARDED = "vix_onboarded_v1"
        /**
         * Extra key under which the raw address is handed to the onboarding screen.
         */
        const val EXTRA_PREFILL_URL = "vix_prefill_url"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val uri = intent?.data
        VixDebugLog.checkpoint(this, "SubIntent.onCreate", "scheme=${uri?.scheme} host=${uri?.host}")
        // With no URI there is nothing to route, so the activity closes without opening another
        // screen.
        if (uri == null) {
            toast("Пустая ссылка. Откройте @example_helper ещё раз.")
            finish()
            return
        }
        // A missing parameter becomes an empty string, so it takes the same branch as an empty
        // one.
        val rawUrl = (uri.getQueryParameter("url") ?: "").trim()
        if (rawUrl.isEmpty()) {
            VixDebugLog.checkpoint(this, "SubIntent.noUrlParam")
            toast("В ссылке нет подписки.")
            startActivity(Intent(this, VixOnboardingActivity::class.java))
            finish()
            return
        }
        // Unlike the empty case, the rejected text is forwarded so the onboarding screen can start
        // from it.
        if (!isPlausibleUrl(rawUrl)) {
            VixDebugLog.checkpoint(this, "SubIntent.implausible", "len=${rawUrl.length}")
            toast("Ссылка в неожиданном формате.")
            startActivity(Intent(this, VixOnboardingActivity::class.java).putExtra(EXTRA_PREFILL_URL, rawUrl))
            finish()
            return
        }

        // The import result decides the destination, and finish runs only after one of the two
        // screens has been started.
        lifecycleScope.launch {
            val ok = importOnIo(rawUrl)
            VixDebugLog.checkpoint(this@VixSubscriptionIntentActivity, "SubIntent.importOk", ok.toString())
            if (ok) {
                MmkvManager.encodeSettings(KEY_ONBOARDED, true)
                toast("Подписка установлена.")
                // NEW_TASK with CLEAR_TASK discards the current task, so back navigation cannot
                // return here or to onboarding.
                startActivity(
                    Intent(this@VixSubscriptionIntentActivity, VixMainActivity::class.java)
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK),
                )
            } else {
                toast("Не удалось применить ссылку. Откройте её заново.")
                startActivity(
                    Intent(this@VixSubscriptionIntentActivity, VixOnboardingActivity::class.java)
                        .putExtra(EXTRA_PREFILL_URL, rawUrl),
                )
            }
            finish()
        }
    }

    private fun isPlausibleUrl(raw: String): Boolean {
        // Both http and https pass this check.
        if (!raw.startsWith("http://") && !raw.startsWith("https://")) return false
        if (raw.contains(' ') || raw.contains('\n') || raw.contains('\t')) return false
        // Must contain a host segment after the scheme.
        return raw.substringAfter("://").contains('.')
    }

    private suspend fun importOnIo(url: String): Boolean = withContext(Dispatchers.IO) {
        try {
            val (count, subCount) = AngConfigManager.importBatchConfig(url, "", false)
            Log.i(TAG, "Deep-link import: servers=$count subs=$subCount")
            // Success means at least one server or subscription was added; a (0, 0) result counts
            // as failure, just like an exception.
            count > 0 || subCount > 0
        } catch (e: Throwable) {
            // Any throwable is logged and reported as false, which sends the user to onboarding
            // with the address prefilled.
            Log.w(TAG, "Deep-link import threw", e)
            false
        }
    }

    private fun toast(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show()
    }
}
