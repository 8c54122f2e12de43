package com.belvetec.ang.vix

import android.util.Log
import com.belvetec.ang.handler.MmkvManager

object VixKillSwitch {

    private const val TAG = "VixKillSwitch"

    /** MMKV key for the cached kill flag. Survives process restart. */
    const val KEY_KILLED = "vix_killed"

    /** MMKV key for the current `min_supported_version` string. */
    const val KEY_REQUIRED_VERSION = "vix_min_required_version"

    /**
     * Performs one synchronous check and persists the result. Intended to be
     * invoked from a background thread. Returns the new killed state (and
     * writes it to MMKV).
     */
    fun refresh(): Boolean {
        val current = "4.37"
        val result = VixVersionFetcher.fetch()
        when (result) {
            is VixVersionFetcher.Result.Ok -> {
                // A blank min_supported_version is treated as fail-open.
                val info = result.info
                // Killed only when the server minimum is strictly newer than the built-in version,
                // e.g. minimum "4.38" against "4.37" kills, "4.37" does not.
                val killed = if (info.minSupportedVersion.isNotBlank()) {
                    VixVersionFetcher.isNewer(info.minSupportedVersion, current)
                } else {
                    Log.w(TAG, "min_supported_version blank — fail-open")
                    false
                }
                MmkvManager.encodeSettings(KEY_KILLED, killed)
                // The blank minimum is stored too, so requiredVersion() can return an empty string
                // rather than null.
                MmkvManager.encodeSettings(KEY_REQUIRED_VERSION, info.minSupportedVersion)
                if (killed) {
                    Log.w(TAG, "KILLED: min_supported=${info.minSupportedVersion} > current=$current")
                } else {
                    Log.d(TAG, "OK: min_supported=${info.minSupportedVersion} <= current=$current")
                }
                return killed
            }
            else -> {
                // On fetch failure the stored killed flag is left unchanged.
                Log.w(TAG, "version.json fetch failed: $result (flag unchanged, fail-open)")
                // Any non-Ok result returns the cached flag, so a device killed earlier stays
                // killed while offline and an unkilled one stays usable.
                return isKilled()
            }
        }
    }

    fun isKilled(): Boolean = MmkvManager.decodeSettingsBool(KEY_KILLED, false)

    fun requiredVersion(): String? = MmkvManager.decodeSettingsString(KEY_REQUIRED_VERSION)
}
