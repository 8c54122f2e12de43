package com.belvetec.ang.vix

import android.content.Context
import android.util.Base64
import com.belvetec.ang.handler.MmkvManager
import java.net.URL
import java.util.concurrent.locks.ReentrantLock
import javax.net.ssl.HttpsURLConnection
import org.json.JSONArray
import org.json.JSONObject

/**
 * Per-app split tunneling update fetcher.
 *
 * Merges a signed delta list from the exclusions endpoint into the local
 * `pref_per_app_proxy_set` MMKV key, so every package in the remote list is
 * added to the exclusions set without clobbering the other entries.
 *
 * Response body is a signed-payload envelope:
 *
 *   {
 *     "payload_b64": "<base64 of JSON payload bytes>",
 *     "sig_b64":     "<base64 of Ed25519 detached signature>"
 *   }
 *
 * Signed payload shape (Ed25519 over the UTF-8 bytes of this JSON):
 *
 *   {
 *     "version":   <integer>,       // monotonic; replayed/older versions are rejected
 *     "packages":  ["com.x", ...],  // package names to add to exclusions
 *     "removals":  ["com.y", ...]   // package names to remove from exclusions (optional, default empty)
 *   }
 *
 * Apply semantics:
 *   - signature must verify (BAD_SIGNATURE otherwise — the run stops without
 *     falling back to other mirrors)
 *   - version must be > last applied version
 *   - packages are ADDED; removals are REMOVED
 *   - the last applied version is persisted in MMKV under
 *     KEY_LAST_APPLIED_VERSION so rollback-protection survives app restarts
 */
object VixExclusionsFetcher {

    private const val TAG = "VixExclusionsFetcher"

    /** Signed exclusions list endpoints. The mirror is tried first over a plain
     *  HttpsURLConnection, the primary host afterwards via VixHttpClient. */
    private const val URL_MIRROR = "https://mirror.example/api/exclusions/list.json"
    private const val URL_PRIMARY = "https://primary.example/api/exclusions/list.json"
    private const val HTTP_TIMEOUT_MS = 10_000
    private const val MAX_RESPONSE_BYTES = 64 * 1024  // 64 KB cap on the response body

    /** MMKV key for the last-applied exclusions version (monotonic integer). */
    private const val KEY_LAST_APPLIED_VERSION = "vix_exclusions_last_version"

    /** Serializes concurrent [fetchAndApply] calls so merges into the shared
     *  MMKV set can't race and lose additions. */
    private val applyLock = ReentrantLock()

    enum class Result {
        OK,                 // signature verified; new version applied
        NETWORK_ERROR,      // fetch failed (connect / timeout / non-2xx / oversized body)
        HTTP_ERROR,
        MALFORMED,          // unparseable wrapper or payload JSON
        BAD_SIGNATURE,      // payload signature didn't verify
        REPLAY_REJECTED,    // signed payload version <= last applied version
    }

    /**
     * Attempt to fetch the signed exclusions list. On success, merges the
     * new packages into `pref_per_app_proxy_set`. Safe to call on any thread.
     *
     * Returns [Result] describing how it went. Also records the
     * `vix_exclusions_last_fetch_ts` MMKV key after every attempt that returns.
     */
    fun fetchAndApply(context: Context): Result {
        // The timestamp write sits inside the lock, so it is ordered after the merge from the same
        // call.
        applyLock.lock()
        try {
            val result = fetchAndApplyImpl(context)
            // Written on every return from the implementation, whatever the result, but not when
            // fetchAndApplyImpl throws.
            MmkvManager.encodeSettings("vix_exclusions_last_fetch_ts", System.currentTimeMillis())
            return result
        } finally {
            applyLock.unlock()
        }
    }

    private fun fetchAndApplyImpl(context: Context): Result {
        // Mirror first over plain HTTPS, then the primary host via VixHttpClient.
        val urlsToTry: List<Pair<String, Boolean>> = listOf(
            URL_MIRROR to false,
            URL_PRIMARY to true,
        )
        // Stays NETWORK_ERROR when every URL throws; otherwise it holds the result from the last
        // URL tried.
        var lastResult = Result.NETWORK_ERROR

        for ((url, viaHttpClient) in urlsToTry) {
            android.util.Log.i("VixDebug", "ExclusionsFetch: start url=$url")

            val rawBody: ByteArray = try {
                if (viaHttpClient) httpGet(url) else httpGetPlain(url)
            } catch (e: Exception) {
                android.util.Log.i(TAG, "Fetch from $url failed: ${e.message}")
                lastResult = Result.NETWORK_ERROR
                continue
            }

            lastResult = parseAndApply(rawBody, url)
            // REPLAY_REJECTED also ends the loop: a validly signed but not newer list means there
            // is nothing to apply, so other mirrors are not consulted.
            if (lastResult == Result.OK || lastResult == Result.REPLAY_REJECTED) {
                android.util.Log.i(TAG, "Exclusions fetched from $url: $lastResult")
                return lastResult
            }
            // Only MALFORMED falls through to the next URL; a verified-but-bad signature result
            // stops the run here.
            if (lastResult == Result.BAD_SIGNATURE) {
                // A bad signature is a hard failure: no fallback to other mirrors.
                android.util.Log.e(TAG, "BAD_SIGNATURE from $url — refusing fallback to other mirrors")
                try {
                    // Beacon errors are swallowed so that reporting can never change the returned
                    // result.
                    VixHealthBeacon.reportConnectFailure(context, "exclusions_signature_fail:$url")
                } catch (_: Throwable) {}
                return Result.BAD_SIGNATURE
            }
            android.util.Log.w(TAG, "URL $url returned unusable response: $lastResult, trying next")
        }

        android.util.Log.w("VixDebug", "ExclusionsFetch: failed reason=$lastResult")
        return lastResult
    }

    /**
     * Parse a signed-payload wrapper from [rawBody], verify Ed25519, and apply
     * version + package-list merge if valid. Returns [Result] describing
     * success / reason for failure.
     */
    private fun parseAndApply(rawBody: ByteArray, sourceUrl: String): Result {
        val wrapper = try {
            JSONObject(String(rawBody, Charsets.UTF_8))
        } catch (e: Exception) {
            android.util.Log.w(TAG, "Wrapper JSON parse failed from $sourceUrl: ${e.message}")
            return Result.MALFORMED
        }

        val messageBytes: ByteArray
        val signatureBytes: ByteArray
        try {
            messageBytes = Base64.decode(wrapper.getString("payload_b64"), Base64.DEFAULT)
            signatureBytes = Base64.decode(wrapper.getString("sig_b64"), Base64.DEFAULT)
        } catch (e: Exception) {
            android.util.Log.w(TAG, "Wrapper missing payload_b64/sig_b64 from $sourceUrl: ${e.message}")
            return Result.MALFORMED
        }

        // Verification runs over the decoded payload bytes before any of them is parsed, so
        // nothing from an unsigned payload reaches MMKV.
        if (!VixEd25519.verify(messageBytes, signatureBytes)) {
            android.util.Log.w(TAG, "Ed25519 signature verification failed from $sourceUrl — rejecting")
            return Result.BAD_SIGNATURE
        }

        val payload = try {
            JSONObject(String(messageBytes, Charsets.UTF_8))
        } catch (e: Exception) {
            android.util.Log.w(TAG, "Signed payload is not valid JSON from $sourceUrl: ${e.message}")
            return Result.MALFORMED
        }

        // A missing or non-numeric version yields -1, and 0 is also refused, so any accepted
        // version is at least 1.
        val version = payload.optInt("version", -1)
        if (version <= 0) {
            android.util.Log.w(TAG, "Payload from $sourceUrl has no valid 'version' field")
            return Result.MALFORMED
        }
        // The version is stored as a string; an absent or unparseable value counts as 0, so the
        // first valid payload, say version 1, is always newer.
        val lastVersion = MmkvManager.decodeSettingsString(KEY_LAST_APPLIED_VERSION)?.toIntOrNull() ?: 0
        // Example: with last applied 5, versions 5 and 4 are rejected and 6 is applied.
        if (version <= lastVersion) {
            android.util.Log.d(
                TAG,
                "Payload version $version <= last applied $lastVersion — ignoring (replay protection)"
            )
            return Result.REPLAY_REJECTED
        }

        // Missing arrays become empty sets. A non-string element makes getString throw, and that
        // exception is not caught here.
        val additions = payload.optJSONArray("packages")?.toStringSet().orEmpty()
        val removals = payload.optJSONArray("removals")?.toStringSet().orEmpty()

        // The merge happens before the version is stored; if the process dies between the two, the
        // same version is applied again on the next run, which adds and removes the same packages.
        mergeIntoProxySet(additions, removals)
        MmkvManager.encodeSettings(KEY_LAST_APPLIED_VERSION, version.toString())

        android.util.Log.i(
            TAG,
            "Applied exclusions v$version from $sourceUrl: +${additions.size} / -${removals.size}"
        )
        val total = MmkvManager.decodeSettingsStringSet("pref_per_app_proxy_set")?.size ?: 0
        android.util.Log.i("VixDebug", "ExclusionsFetch: applied v$version added=${additions.size} removed=${removals.size} total=$total")
        return Result.OK
    }

    /** HTTP GET via VixHttpClient's OkHttp client. */
    private fun httpGet(urlStr: String): ByteArray {
        val req = VixHttpClient.newGet(urlStr)
        return VixHttpClient.client.newCall(req).execute().use { resp ->
            if (!resp.isSuccessful) throw RuntimeException("HTTP ${resp.code}")
            val bytes = resp.body.bytes()
            // The whole body is read before the size check, so the limit rejects oversized lists
            // but does not bound memory use.
            if (bytes.size > MAX_RESPONSE_BYTES) {
                throw RuntimeException("Response exceeded $MAX_RESPONSE_BYTES bytes")
            }
            bytes
        }
    }

    /** HTTP GET over a plain HttpsURLConnection; redirects are not followed. */
    private fun httpGetPlain(urlStr: String): ByteArray {
        val url = URL(urlStr)
        // Refuses a non-https scheme before the cast to HttpsURLConnection.
        if (url.protocol != "https") throw RuntimeException("non-https URL refused: $urlStr")
        val conn = (url.openConnection() as HttpsURLConnection).apply {
            connectTimeout = HTTP_TIMEOUT_MS
            readTimeout = HTTP_TIMEOUT_MS
            // Redirects are off, so a 3xx falls outside 200..299 and ends up as a network error.
            instanceFollowRedirects = false
            requestMethod = "GET"
        }
        try {
            conn.connect()
            if (conn.responseCode !in 200..299) throw RuntimeException("HTTP ${conn.responseCode}")
            val bytes = conn.inputStream.use { it.readBytes() }
            if (bytes.size > MAX_RESPONSE_BYTES) throw RuntimeException("Response exceeded $MAX_RESPONSE_BYTES bytes")
            return bytes
        } finally {
            // Disconnect runs on success and failure alike; its own errors are ignored so they
            // cannot hide the original exception or result.
            try { conn.disconnect() } catch (_: Throwable) {}
        }
    }

    private fun JSONArray.toStringSet(): Set<String> {
        // LinkedHashSet removes duplicate names while keeping the order from the JSON array.
        val out = LinkedHashSet<String>(length())
        for (i in 0 until length()) out.add(getString(i))
        return out
    }

    private fun mergeIntoProxySet(additions: Set<String>, removals: Set<String>) {
        // A copy is made so the set is changed only locally until it is written back.
        val existing = MmkvManager.decodeSettingsStringSet("pref_per_app_proxy_set")
            ?.toMutableSet()
            ?: LinkedHashSet()

        var added = 0
        var removed = 0
        // Additions run before removals, so a package listed in both ends up removed. Example:
        // existing {a}, packages [b], removals [b] gives {a}, with added 1 and removed 1.
        for (pkg in additions) {
            if (existing.add(pkg)) added++
        }
        for (pkg in removals) {
            if (existing.remove(pkg)) removed++
        }

        if (added > 0 || removed > 0) {
            // Only write back when something changed.
            MmkvManager.encodeSettings("pref_per_app_proxy_set", existing)
        }
    }
}
