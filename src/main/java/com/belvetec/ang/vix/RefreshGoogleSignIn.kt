package com.belvetec.ang.vix

import android.content.Intent
import android.net.Uri
import android.util.Log
import android.widget.Toast
import androidx.browser.customtabs.CustomTabsIntent
import com.belvetec.ang.handler.MmkvManager
import java.security.SecureRandom

/**
 * Re‑enables the Google button, then either shows the email fallback hint or starts the OAuth flow
 * in a browser.
 */
internal suspend fun VixOnboardingActivity.refreshGoogleSignIn() {
    val reachable = checkGoogleReachableIO()
    // The button is enabled even when Google is unreachable; only the helper text changes.
    signInGoogleBtn.isEnabled = true
    signInGoogleBtn.text = "Войти через Google"
    if (!reachable) {
        // Google is unreachable: point the user to the email code instead.
        emailLayout.helperText = "Google недоступен в вашей сети. Введите адрес почты — пришлём код за 30 сек."
        VixDebugLog.checkpoint(this, "Onb.googleBlocked")
    } else {
        // Fresh random per‑flow nonce: saved in settings and sent as the
        // `state` parameter of the OAuth start URL.
        val nonce = run {
            // 32 random bytes give a 64‑character lowercase hex string, safe to put in a URL
            // unencoded.
            val bytes = ByteArray(32).also { SecureRandom().nextBytes(it) }
            bytes.joinToString("") { "%02x".format(it) }
        }
        // The nonce is saved before the browser opens, so it is already stored when the OAuth
        // redirect arrives.
        MmkvManager.encodeSettings(
            VixOAuthCallbackActivity.KEY_OAUTH_STATE,
            nonce,
        )
        val url = "https://vpn-service.example/api/auth/google/start?source=mobile&state=$nonce"
        // Open the OAuth start page in a Custom Tab.
        try {
            // The title bar is hidden in the Custom Tab.
            val customTabsIntent = CustomTabsIntent.Builder()
                .setShowTitle(false)
                .build()
            customTabsIntent.launchUrl(this, Uri.parse(url))
        } catch (t: Throwable) {
            // Fall back to a plain ACTION_VIEW in the default browser.
            Log.w("VixOnboarding", "CustomTab failed, fallback to ACTION_VIEW", t)
            try {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            } catch (t2: Throwable) {
                // When no browser can open the URL either, the user is asked to open the site by
                // hand.
                Toast.makeText(
                    this,
                    "Откройте vpn-service.example в браузере.",
                    Toast.LENGTH_LONG,
                ).show()
            }
        }
        VixDebugLog.checkpoint(this, "Onb.googleOpenOAuth")
    }
}
