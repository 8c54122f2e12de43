package com.belvetec.ang.vix

import android.util.Log
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Lightweight liveness probe — HEAD https://accounts.google.com must respond
 * 2xx/3xx within 4s. Redirects are not followed.
 *
 * Returns false on any exception, timeout, or other status code.
 */
internal suspend fun checkGoogleReachableIO(): Boolean = withContext(Dispatchers.IO) {
    try {
        // Timeouts are 4000 ms each for connect and read, so a stalled probe can take roughly 8 s
        // before failing.
        val conn = (URL("https://accounts.google.com").openConnection() as HttpURLConnection).apply {
            requestMethod = "HEAD"
            connectTimeout = 4000
            readTimeout = 4000
            instanceFollowRedirects = false
        }
        val code = conn.responseCode
        conn.disconnect()
        // 2xx or 3xx counts as reachable; since redirects are not followed, a 301/302 from the
        // host still passes.
        code in 200..399
    } catch (e: Throwable) {
        Log.w("VixOnboarding", "Google reachability check failed: ${e.message}")
        false
    }
}
