package com.belvetec.ang.vix

import android.util.Log
import org.json.JSONObject

/**
 * Inspects the parsed Xray JSON config and CORRECTS `fingerprint` (uTLS)
 * in-place if any value other than `"chrome"` is present (including
 * empty string or missing). NEVER throws.
 *
 * Does NOT depend on Application context or V2RayConfig internals, so
 * unit tests can call it directly.
 */
object XrayConfigSanitizer {

    private const val TAG = "VixXraySanitizer"
    private const val FP_PINNED = "chrome"

    /**
     * Walk every outbound, every security block (realitySettings,
     * tlsSettings, xtlsSettings) — if `fingerprint` differs from
     * [FP_PINNED] OR is missing/blank, overwrite with [FP_PINNED].
     * Logs the number of corrections. Returns the (mutated) config so
     * callers can write the return inline.
     */
    fun sanitize(config: JSONObject): JSONObject {
        try {
            // A config with no outbounds array is returned untouched and logs nothing.
            val outbounds = config.optJSONArray("outbounds") ?: return config

            var overrideCount = 0
            for (i in 0 until outbounds.length()) {
                // Non-object entries and outbounds without streamSettings are skipped, so only
                // TLS-bearing outbounds are touched.
                val ob = outbounds.optJSONObject(i) ?: continue
                val stream = ob.optJSONObject("streamSettings") ?: continue

                // realitySettings.fingerprint
                stream.optJSONObject("realitySettings")?.let { rs ->
                    if (forceFingerprint(rs)) overrideCount++
                }
                // tlsSettings.fingerprint
                stream.optJSONObject("tlsSettings")?.let { ts ->
                    if (forceFingerprint(ts)) overrideCount++
                }
                // xtlsSettings.fingerprint
                stream.optJSONObject("xtlsSettings")?.let { xs ->
                    if (forceFingerprint(xs)) overrideCount++
                }
            }

            // Nothing is logged when every fingerprint already matched, keeping clean configs
            // quiet.
            if (overrideCount > 0) {
                Log.i(TAG, "Overrode $overrideCount fingerprint field(s) to '$FP_PINNED'")
            }
        } catch (t: Throwable) {
            // Never throw: the caller gets the config back as it is.
            Log.e(TAG, "Sanitizer threw, passing config through unchanged", t)
        }
        // Returns the same instance that was passed in; on a mid-walk throw some blocks may
        // already be changed.
        return config
    }

    /**
     * Convenience: parse [configJson] as JSONObject, sanitize, return
     * re-serialized string. On any parse error, returns [configJson]
     * unchanged.
     */
    fun sanitizeString(configJson: String): String {
        return try {
            val obj = JSONObject(configJson)
            // Reserialization may reorder keys or change whitespace even when no field was
            // overwritten.
            sanitize(obj).toString()
        } catch (t: Throwable) {
            Log.e(TAG, "sanitizeString parse failed, returning original", t)
            configJson
        }
    }

    /**
     * Returns true if a correction was written. Forces the `fingerprint`
     * field to [FP_PINNED] whenever it is missing, blank, or different
     * from [FP_PINNED].
     */
    private fun forceFingerprint(settings: JSONObject): Boolean {
        // A missing key and an empty value both read as "", and a non-string value is read as its
        // string form, so all of them get overwritten.
        val current = settings.optString("fingerprint", "")
        if (current == FP_PINNED) return false
        // Missing / blank / different → overwrite.
        settings.put("fingerprint", FP_PINNED)
        return true
    }
}
