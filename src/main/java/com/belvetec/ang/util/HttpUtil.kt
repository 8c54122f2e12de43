package com.belvetec.ang.util

import java.net.HttpURLConnection
import java.net.URL

object HttpUtil {
    private const val DEFAULT_USER_AGENT = "Vix/4.37"
    /**
     * 15 s apply to connecting and 15 s to reading.
     */
    private const val TIMEOUT_MS = 15_000

    /**
     * GETs [url] and returns its body, sent with [userAgent] or the app's own when null. A non-2xx
     * answer returns null; a network failure throws.
     */
    fun getUrlContentWithUserAgent(url: String, userAgent: String?): String? {
        val conn = URL(url).openConnection() as HttpURLConnection
        try {
            conn.connectTimeout = TIMEOUT_MS
            conn.readTimeout = TIMEOUT_MS
            conn.setRequestProperty("User-Agent", userAgent ?: DEFAULT_USER_AGENT)
            // Reading responseCode sends the request. A non-2xx answer returns before the body is
            // read.
            if (conn.responseCode !in 200..299) return null
            return conn.inputStream.bufferedReader().use { it.readText() }
        } finally {
            // Runs on every path, including the early null return and exceptions.
            conn.disconnect()
        }
    }
}
