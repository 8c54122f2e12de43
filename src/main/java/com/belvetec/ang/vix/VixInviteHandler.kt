/*
 * Finds an invite token in a launch intent or the clipboard and keeps it in MMKV settings, where
 * callers can peek at it, consume it, clear it or store a pasted one. A stored non-blank token
 * takes precedence over every new source, so extractToken keeps returning it until consumeToken or
 * forgetToken blanks it.
 */
package com.belvetec.ang.vix

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import com.belvetec.ang.handler.MmkvManager

object VixInviteHandler {

    private const val MMKV_KEY = "vix_pending_invite_token"

    /**
     * Group 1 captures 8 to 64 letters, digits, underscores or hyphens after either prefix. find
     * matches anywhere in the text, so surrounding words are ignored.
     */
    private const val URL_REGEX = "(?:vpn-app\\.example/i/|vixvpn://invite/)([A-Za-z0-9_\\-]{8,64})"

    fun extractToken(ctx: Context, intent: Intent?): String? {
        val existing = MmkvManager.decodeSettingsString(MMKV_KEY)?.takeIf { it.isNotBlank() }
        if (existing != null) return existing

        val re = Regex(URL_REGEX)

        intent?.data?.toString()?.let { s ->
            re.find(s)?.let { return persist(it.groupValues[1]) }
        }

        intent?.getStringExtra(Intent.EXTRA_TEXT)?.let { s ->
            re.find(s)?.let { return persist(it.groupValues[1]) }
        }

        // The clipboard is tried last and only its first item is read. Any exception there leads
        // to a null result.
        try {
            val cm = ctx.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
            val clip = cm?.primaryClip?.getItemAt(0)?.text?.toString()
            if (!clip.isNullOrBlank()) {
                re.find(clip)?.let { return persist(it.groupValues[1]) }
            }
        } catch (_: Exception) { }

        return null
    }

    fun peekToken(): String? =
        MmkvManager.decodeSettingsString(MMKV_KEY)?.takeIf { it.isNotBlank() }

    fun consumeToken(): String? {
        val t = MmkvManager.decodeSettingsString(MMKV_KEY)?.takeIf { it.isNotBlank() }
        MmkvManager.encodeSettings(MMKV_KEY, "")
        return t
    }

    fun forgetToken() {
        MmkvManager.encodeSettings(MMKV_KEY, "")
    }

    private fun persist(token: String): String {
        MmkvManager.encodeSettings(MMKV_KEY, token)
        return token
    }

    fun savePastedToken(token: String) {
        persist(token)
    }

    fun urlRegex(): Regex = Regex(URL_REGEX)
}
