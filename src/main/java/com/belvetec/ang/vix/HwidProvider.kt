package com.belvetec.ang.vix

import android.os.Build
import android.util.Log
import com.belvetec.ang.handler.MmkvManager
import java.util.UUID

/**
 * Stable Hardware-ID provider.
 *
 * HWID is a random UUID generated once per install and persisted in MMKV.
 *
 * Headers built for API requests:
 * ```
 * x-hwid: <uuid> | x-device-os: Android | x-ver-os: <Build.VERSION.RELEASE> |
 * x-device-model: <Build.MANUFACTURER> <Build.MODEL> | User-Agent |
 * X-Vix-Auth (when available)
 * ```
 */
object HwidProvider {
    private const val TAG = "VixHwid"
    private const val KEY_HWID = "vix_hwid_v1"

    @Volatile
    private var cached: String? = null

    /**
     * Returns the stable HWID for this install. Generates and persists a fresh
     * one on first call. Thread-safe.
     */
    fun get(): String {
        // This read takes no lock; @Volatile makes a value written under the lock visible here.
        cached?.let { return it }
        synchronized(this) {
            // Re-checked under the lock so two first callers can't generate and persist different
            // UUIDs.
            cached?.let { return it }
            val persisted = MmkvManager.decodeSettingsString(KEY_HWID)
            // An empty stored value counts as absent and is replaced.
            if (!persisted.isNullOrEmpty()) {
                // Only the length is logged, never the id itself.
                Log.d(TAG, "Loaded existing HWID from storage (length ${persisted.length})")
                cached = persisted
                return persisted
            }
            val fresh = UUID.randomUUID().toString()
            // Stored before caching so the same id is read back after a restart.
            MmkvManager.encodeSettings(KEY_HWID, fresh)
            Log.i(TAG, "Generated new HWID (length ${fresh.length})")
            cached = fresh
            return fresh
        }
    }

    /**
     * Builds the request header map with the HWID and device fingerprint.
     */
    fun buildRequestHeaders(appVersion: String): Map<String, String> {
        // Falls back to "unknown" if RELEASE is null.
        val osVersion = Build.VERSION.RELEASE ?: "unknown"
        // Trim drops the stray space when either part is blank.
        val model = "${Build.MANUFACTURER} ${Build.MODEL}".trim()
        val hwid = get()
        
        val headers = mutableMapOf(
            "x-hwid" to hwid,
            "x-device-os" to "Android",
            "x-ver-os" to osVersion,
            "x-device-model" to model,
            "User-Agent" to "Vix/$appVersion (Android $osVersion; $model)",
        )
        
        // Вычисляем и добавляем заголовок аутентификации на лету
        val authHeader = VixAuthHeader.compute(hwid)
        // The header is omitted entirely when compute returns null.
        if (authHeader != null) {
            headers["X-Vix-Auth"] = authHeader
        }

        return headers
    }

    /**
     * Test hook — clears the in-memory cache so the next [get] reads from
     * MMKV again.
     */
    internal fun clearCacheForTest() {
        synchronized(this) {
            // Locked so the reset can't interleave with a generation in get.
            cached = null
        }
    }
}
