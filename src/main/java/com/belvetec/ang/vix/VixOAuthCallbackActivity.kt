package com.belvetec.ang.vix

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.belvetec.ang.R
import com.belvetec.ang.handler.AngConfigManager
import com.belvetec.ang.handler.MmkvManager
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Handles the OAuth callback deep-link carrying `vix_code`, `sub_url`,
 * `state` and `error`. Main steps:
 *
 *  1. Pull `vix_code`, `sub_url`, `state` (CSRF nonce stored before redirect)
 *     and `error` (set if the upstream flow failed).
 *  2. CSRF check: compare to the stored nonce — a mismatch means a forged
 *     deep-link.
 *  3. Host allowlist on sub_url: only the listed hosts and subdomains of the
 *     listed roots are accepted. Stops a deep-link from downloading from elsewhere.
 *  4. Import + route to VixMainActivity with the auto-connect extra.
 *
 * Hard error sinks: every failure branch ends up calling finish() so the
 * activity can never linger on screen.
 */
class VixOAuthCallbackActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_vix_oauth_callback)

        val data = intent?.data
        val vixCode = data?.getQueryParameter("vix_code").orEmpty()
        val subUrl = data?.getQueryParameter("sub_url").orEmpty()
        val error = data?.getQueryParameter("error").orEmpty()
        val state = data?.getQueryParameter("state").orEmpty()

        // Redacted diagnostic trace — presence-only, never echo the values
        // themselves: the code, the subscription URL and the CSRF nonce have
        // no business in adb logcat.
        Log.i(
            TAG,
            "OAuth callback: hasCode=${vixCode.isNotBlank()} hasSubUrl=${subUrl.isNotBlank()} hasError=${error.isNotBlank()} hasState=${state.isNotBlank()}"
        )

        // An upstream error wins over any sub_url; the error text is forwarded, or "no_sub_url"
        // when only the URL is missing.
        if (error.isNotBlank() || subUrl.isBlank()) {
            bailToOnboarding(error.ifBlank { "no_sub_url" })
            return
        }

        // CSRF state must match the nonce stored when launching OAuth.
        val expected = MmkvManager.decodeSettingsString(KEY_OAUTH_STATE).orEmpty()
        if (!stateMatchesConstantTime(state, expected)) {
            Log.w(TAG, "OAuth state mismatch — rejecting callback")
            // The nonce is wiped on a mismatch too, so one failed attempt also invalidates the
            // pending login.
            MmkvManager.encodeSettings(KEY_OAUTH_STATE, "")
            bailToOnboarding("state_mismatch")
            return
        }
        // Single-use: clear regardless of success so a second deep-link replay
        // cannot reuse the nonce.
        MmkvManager.encodeSettings(KEY_OAUTH_STATE, "")

        // A malformed URL throws inside runCatching and yields a null host, which the allowlist
        // rejects.
        val host = runCatching { URL(subUrl).host?.lowercase() }.getOrNull()
        if (!isAllowedSubHost(host)) {
            Log.w(TAG, "OAuth sub_url host not allowed: $host")
            bailToOnboarding("bad_sub_host")
            return
        }

        lifecycleScope.launch {
            val ok = withContext(Dispatchers.IO) {
                // Import runs on the IO dispatcher; a thrown exception counts the same as
                // importing zero configs.
                runCatching { AngConfigManager.importBatchConfig(subUrl, "", false) }
                    .map { (count, countSub) -> count > 0 || countSub > 0 }
                    .getOrElse { e ->
                        Log.e(TAG, "importBatchConfig failed", e)
                        false
                    }
            }

            // The Toast is shown before bailToOnboarding because finish() ends this activity right
            // after.
            if (!ok) {
                Toast.makeText(
                    this@VixOAuthCallbackActivity,
                    "Не удалось загрузить подписку. Попробуйте снова.",
                    Toast.LENGTH_LONG
                ).show()
                bailToOnboarding("import_failed")
                return@launch
            }

            // The onboarded flag and the user code are stored only after at least one config or
            // subscription was imported.
            MmkvManager.encodeSettings(KEY_ONBOARDED, true)
            // An empty vix_code is not saved, so a callback without one leaves any stored code
            // unchanged.
            if (vixCode.isNotBlank()) VixSiteUrl.saveUserCode(vixCode)
            runCatching { VixAccountFetcher.refresh(VixSiteUrl.storedCode().orEmpty(), true) }
            VixDebugLog.checkpoint(this@VixOAuthCallbackActivity, "OAuthCb.success")

            val next = Intent(this@VixOAuthCallbackActivity, VixMainActivity::class.java).apply {
                // CLEAR_TASK with NEW_TASK empties the task, so Back cannot return to the callback
                // or onboarding screens.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                putExtra(VixMainActivity.EXTRA_AUTO_CONNECT, true)
            }
            startActivity(next)
            finish()
        }
    }

    /**
     * Every rejection path routes here, passing a short reason code as the "vix_oauth_error" extra
     * and finishing this activity.
     */
    private fun bailToOnboarding(reason: String) {
        val next = Intent(this, VixOnboardingActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            putExtra(VixOnboardingActivity.EXTRA_OAUTH_ERROR, reason)
        }
        startActivity(next)
        finish()
    }

    companion object {
        private const val TAG = "VixOAuthCallback"

        // Settings key holding the OAuth CSRF nonce; checked here and
        // cleared after use.
        const val KEY_OAUTH_STATE = "vix_oauth_state_nonce"

        // Set true once the first OAuth-import lands.
        private const val KEY_ONBOARDED = "vix_onboarded_v1"

        // Exact hosts accepted for sub_url. Anything else → reject hard.
        private val ALLOWED_SUB_HOSTS = setOf(
            "legacy.example",
            "updates.service.example",
            "panel.service.example",
            "key.service.example"
        )

        // Any subdomain of these roots is also acceptable.
        private val ALLOWED_SUB_DOMAINS = setOf("service.example", "legacy.example")

        private fun isAllowedSubHost(host: String?): Boolean {
            if (host == null) return false
            val h = host.lowercase()
            if (h in ALLOWED_SUB_HOSTS) return true
            // The leading dot in the suffix check means "evilservice.example" is refused while
            // "a.service.example" passes.
            return ALLOWED_SUB_DOMAINS.any { root -> h == root || h.endsWith(".$root") }
        }

        // XOR-based equality — String.equals exits at the first differing
        // character, which can leak via timing how many leading nonce characters
        // an attacker has guessed. Here equal-length strings are always walked
        // in full, ORing the xor of every character.
        private fun stateMatchesConstantTime(received: String, expected: String): Boolean {
            // An empty received or stored value never matches, so a callback with no state, or one
            // arriving when no nonce was stored, is rejected even though two empty strings would
            // be equal.
            if (received.isEmpty() || expected.isEmpty()) return false
            // A length mismatch returns early; only the characters stay hidden, not the length.
            if (received.length != expected.length) return false
            var diff = 0
            for (i in received.indices) {
                // Each position's xor is zero only when the characters agree, and OR keeps any
                // nonzero bit, so one differing character makes diff nonzero for the rest of the
                // loop.
                diff = diff or (received[i].code xor expected[i].code)
            }
            return diff == 0
        }
    }
}
