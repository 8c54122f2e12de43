package com.belvetec.ang.vix

import android.util.Base64
import android.util.Log
import org.json.JSONObject
import java.net.URL
import javax.net.ssl.HttpsURLConnection

/**
 * Fetches + validates the Vix version metadata document.
 *
 * Wire format:
 *   {
 *     "payload_b64": "<base64 of the inner JSON>",
 *     "sig_b64":     "<base64 raw 64-byte Ed25519 signature>"
 *   }
 *
 * Inner payload fields read:
 *   latest_version, build_code, apk_url, apk_sha256 (hex, lowercased),
 *   min_supported_version, and the optional release_notes_ru,
 *   release_date, announce, announce_hash, announce_ts.
 *
 * Security:
 *   - HTTPS only
 *   - Body size cap 16 KB
 *   - Strict JSON parsing
 *   - Strict Ed25519 signature verification via [VixEd25519]
 *   - Numeric version comparison (NOT lexicographic)
 */
object VixVersionFetcher {

    private const val TAG = "VixVersionFetcher"
    private const val MAX_RESPONSE_BYTES = 16 * 1024
    // URLs on this host are fetched through the shared VixHttpClient;
    // any other host goes through a plain HttpsURLConnection.
    private const val PINNED_HOST = "updates.app-vendor.example"

    // Tried in order; empty slots are dropped.
    private val VERSION_JSON_URLS = listOf(
        "https://test.update-mirror.example/vix/api/version.json",
        "",
        "",
    ).filter { it.isNotEmpty() }

    sealed class Result {
        data class Ok(val info: VersionInfo) : Result()
        object NetworkError : Result()
        object HttpError : Result()
        object BadSignature : Result()
        object Malformed : Result()
    }

    data class VersionInfo(
        val latestVersion: String,
        val buildCode: Int,
        val apkUrl: String,
        val apkSha256: String,
        val minSupportedVersion: String,
        val releaseNotesRu: String,
        val releaseDate: String,
        // Optional announce fields; empty when absent.
        val announce: String = "",
        val announceHash: String = "",
        val announceTs: String = "",
    )

    /**
     * Blocking — call from a coroutine on [kotlinx.coroutines.Dispatchers.IO].
     *
     * Tries each configured URL in turn and returns the first verified
     * version info, or the last failure Result if none succeeded.
     *
     * NEVER caches across calls.
     */
    fun fetch(): Result {
        /**
         * Stays NetworkError when the URL list is empty, so a call with no URLs reports a network
         * failure.
         */
        var lastErr: Result = Result.NetworkError
        for (urlStr in VERSION_JSON_URLS) {
            val hostOk = try {
                // Only an exact host match uses the shared client; a subdomain or a different
                // port-only change still counts by host alone.
                URL(urlStr).host == PINNED_HOST
            } catch (e: Exception) {
                Log.e(TAG, "URL parse failed for $urlStr: ${e.message} — skipping (will not bypass pinning)")
                lastErr = Result.NetworkError
                // An unparseable URL is skipped rather than falling through to the plain client.
                continue
            }
            val body = try {
                if (hostOk) {
                    httpGet(urlStr)
                } else {
                    httpGetPlain(urlStr)
                }
            } catch (e: Exception) {
                Log.i(TAG, "Fetch from $urlStr failed: ${e.message}")
                lastErr = Result.NetworkError
                continue
            }
            val result = parseResponse(body, urlStr)
            if (result is Result.Ok) {
                Log.i(TAG, "Version fetched successfully from $urlStr")
                return result
            }
            Log.w(TAG, "URL $urlStr returned unusable response: $result, trying next")
            // Later failures overwrite earlier ones, so the caller sees the result of the last URL
            // tried.
            lastErr = result
        }
        return lastErr
    }

    /**
     * Given a compact JSON `{"payload_b64":"...","sig_b64":"..."}`,
     * base64-decode both, verify Ed25519 against the trusted pubkey, and
     * decode the inner payload JSON into a [VersionInfo].
     *
     * Returns the appropriate [Result] on each failure mode rather than
     * throwing, so the caller can show distinct user-facing messages.
     */
    private fun parseResponse(raw: ByteArray, sourceUrl: String): Result {
        val outer = try {
            JSONObject(String(raw))
        } catch (e: Exception) {
            Log.w(TAG, "Wrapper JSON parse failed from $sourceUrl: ${e.message}")
            return Result.Malformed
        }
        val payloadBytes: ByteArray
        val sigBytes: ByteArray
        try {
            // Both fields must be present strings; a missing key or bad base64 throws and maps to
            // Malformed, not BadSignature.
            payloadBytes = Base64.decode(outer.getString("payload_b64"), Base64.DEFAULT)
            sigBytes = Base64.decode(outer.getString("sig_b64"), Base64.DEFAULT)
        } catch (e: Exception) {
            Log.w(TAG, "Wrapper missing payload_b64/sig_b64 from $sourceUrl: ${e.message}")
            return Result.Malformed
        }

        // The signature covers the decoded payload bytes, so the inner JSON is parsed only after
        // it verifies; nothing unsigned reaches VersionInfo.
        if (!VixEd25519.verify(payloadBytes, sigBytes)) {
            Log.w(TAG, "Ed25519 signature verification failed from $sourceUrl — rejecting")
            return Result.BadSignature
        }

        val payload = try {
            JSONObject(String(payloadBytes))
        } catch (e: Exception) {
            Log.w(TAG, "Signed payload is not valid JSON from $sourceUrl: ${e.message}")
            return Result.Malformed
        }
        return try {
            val info = VersionInfo(
                latestVersion = payload.getString("latest_version"),
                buildCode = payload.getInt("build_code"),
                apkUrl = payload.getString("apk_url"),
                apkSha256 = payload.getString("apk_sha256").lowercase(),
                minSupportedVersion = payload.getString("min_supported_version"),
                releaseNotesRu = payload.optString("release_notes_ru", ""),
                releaseDate = payload.optString("release_date", ""),
                announce = payload.optString("announce", ""),
                announceHash = payload.optString("announce_hash", ""),
                announceTs = payload.optString("announce_ts", ""),
            )
            Result.Ok(info)
        } catch (e: Exception) {
            Log.w(TAG, "Signed payload missing required fields from $sourceUrl: ${e.message}")
            Result.Malformed
        }
    }

    /**
     * Numeric version comparison: parse `a.b.c...[-suffix]` into integer
     * components (non-numeric parts count as 0), compare component-wise.
     * Pre-release suffixes (-rc1, etc.) are stripped before comparison.
     *
     * Returns true ONLY if [latest] is strictly newer than [current].
     */
    fun isNewer(latest: String, current: String): Boolean {
        fun split(v: String): List<Int> {
            val main = v.substringBefore('-')
            // A non-numeric part such as "x" in "1.x" counts as 0 instead of throwing.
            return main.split(".").map { it.toIntOrNull() ?: 0 }
        }
        val l = split(latest)
        // A trailing "-rc1" is cut before the split, so "1.2.0-rc1" against "1.2.0" compares equal
        // and returns false.
        val c = split(current)
        // Missing trailing parts count as 0, so "1.2" and "1.2.0" are equal while "1.10" beats
        // "1.9" because 10 > 9.
        for (i in 0..maxOf(l.size, c.size) - 1) {
            val lv = l.getOrNull(i) ?: 0
            val cv = c.getOrNull(i) ?: 0
            if (lv != cv) return lv > cv
        }
        return false
    }

    /**
     * GET through the shared [VixHttpClient] client; rejects non-2xx
     * responses and bodies larger than [MAX_RESPONSE_BYTES].
     */
    private fun httpGet(urlStr: String): ByteArray {
        val request = VixHttpClient.newGet(urlStr)
        VixHttpClient.client.newCall(request).execute().use { resp ->
            if (!resp.isSuccessful) throw RuntimeException("HTTP ${resp.code}")
            // The whole body is read into memory before the size check, so the 16 KB cap (16384
            // bytes) limits what is returned, not what is downloaded.
            val bytes = resp.body!!.bytes()
            if (bytes.size > MAX_RESPONSE_BYTES) {
                throw RuntimeException("Response exceeded $MAX_RESPONSE_BYTES bytes")
            }
            return bytes
        }
    }

    /**
     * HTTPS-only GET through a plain [HttpsURLConnection] with 10 s
     * timeouts; rejects non-2xx responses and bodies larger than
     * [MAX_RESPONSE_BYTES].
     */
    private fun httpGetPlain(urlStr: String): ByteArray {
        val url = URL(urlStr)
        // The check runs before the cast below, which would otherwise throw ClassCastException on
        // an http URL.
        if (url.protocol != "https") {
            throw RuntimeException("Refusing non-HTTPS URL: $urlStr")
        }
        val conn = url.openConnection() as HttpsURLConnection
        conn.connectTimeout = 10000
        conn.readTimeout = 10000
        conn.requestMethod = "GET"
        try {
            conn.connect()
            // Any status outside 200..299, including redirects that are not followed, ends up as a
            // network failure for this URL.
            if (conn.responseCode !in 200..299) {
                throw RuntimeException("HTTP ${conn.responseCode}")
            }
            // As in httpGet, the full body is read before its size is compared against the cap.
            val bytes = conn.inputStream.use { it.readBytes() }
            if (bytes.size > MAX_RESPONSE_BYTES) {
                throw RuntimeException("Response exceeded $MAX_RESPONSE_BYTES bytes")
            }
            return bytes
        } finally {
            // Runs on both success and every throw above, so the connection is released either
            // way.
            conn.disconnect()
        }
    }
}
