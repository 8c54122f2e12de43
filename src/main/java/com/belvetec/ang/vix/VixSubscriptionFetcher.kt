/*
 * Performs one blocking HTTPS GET for a subscription address and turns the response, or an
 * exception raised while executing it, into a Result. fetch checks the URL, adds the headers from
 * HwidProvider, and derives a client from the shared VixHttpClient with the caller's timeouts. It
 * then maps the HTTP code and two response headers to a Status. Only a 2xx response carries a
 * body; every other branch leaves it empty.
 */
package com.belvetec.ang.vix

import android.util.Log
import java.io.IOException
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.Request

object VixSubscriptionFetcher {

    /** Outcome of a subscription GET. */
    enum class Status {
        OK,
        NOT_FOUND,
        EXPIRED,
        RATE_LIMITED,
        SERVER_ERROR,
        NETWORK_ERROR,
        HWID_LIMIT_REACHED,
        UNKNOWN,
    }

    /**
     * hwidMaxDevicesReached is set only together with HWID_LIMIT_REACHED, and hwidNotSupported
     * only on a 2xx response. httpCode stays 0 when no response was received.
     */
    data class Result(
        val status: Status,
        val httpCode: Int = 0,
        /** Response body text. Empty for non-OK. */
        val body: String = "",
        val hwidMaxDevicesReached: Boolean = false,
        val hwidNotSupported: Boolean = false,
        val errorMessage: String? = null,
    )

    private const val TAG = "VixSubFetcher"
    private const val DEFAULT_TIMEOUT_MS = 15_000

    /**
     * Fetches [url]. Synchronous — call from a background thread
     * (Dispatchers.IO when used inside a coroutine).
     *
     * Only https URLs are accepted.
     */
    fun fetch(url: String, timeoutMs: Int = DEFAULT_TIMEOUT_MS): Result {
        val trimmed = url.trim()
        // Blank and non-https addresses are rejected before any network work, with UNKNOWN and
        // httpCode 0.
        if (trimmed.isEmpty()) return Result(Status.UNKNOWN, errorMessage = "empty URL")
        if (!trimmed.startsWith("https://")) {
            return Result(Status.UNKNOWN, errorMessage = "URL must be https")
        }

        val headers = HwidProvider.buildRequestHeaders("4.37")
        val builder = Request.Builder().url(trimmed).get()
        // header() replaces any earlier value for the same name, so a key that repeats keeps its
        // last value.
        for ((k, v) in headers) builder.header(k, v)
        // Override the shared client's default timeouts with whatever
        // the caller asked for.
        val client = VixHttpClient.client.newBuilder()
            .connectTimeout(timeoutMs.toLong(), TimeUnit.MILLISECONDS)
            .readTimeout(timeoutMs.toLong(), TimeUnit.MILLISECONDS)
            .callTimeout((timeoutMs * 2).toLong(), TimeUnit.MILLISECONDS)
            .build()

        // The call timeout is twice timeoutMs. With the default 15_000, connect and each read may
        // wait 15_000 ms while the whole call may run 30_000 ms.
        return try {
            // use closes the response on every branch, including the ones that never read the
            // body.
            client.newCall(builder.build()).execute().use { resp ->
                val code = resp.code
                // A header counts as set only when it is present and non-empty.
                val hwidMax = resp.header("x-hwid-max-devices-reached")?.isNotEmpty() == true
                val hwidNoSup = resp.header("x-hwid-not-supported")?.isNotEmpty() == true
                when {
                    // This case must stay ahead of the plain 404 branch; otherwise a device-limit
                    // response would be reported as NOT_FOUND.
                    code == 404 && hwidMax -> {
                        Log.w(TAG, "HWID max devices reached")
                        Result(Status.HWID_LIMIT_REACHED, code, hwidMaxDevicesReached = true)
                    }
                    code in 200..299 -> {
                        // The body is read only in this branch, and a missing body becomes an
                        // empty string.
                        val body = resp.body?.string().orEmpty()
                        Log.i(TAG, "Fetched ${body.length} bytes (code $code)")
                        Result(
                            Status.OK,
                            code,
                            body = body,
                            hwidMaxDevicesReached = false,
                            hwidNotSupported = hwidNoSup,
                        )
                    }
                    code == 404 -> Result(Status.NOT_FOUND, code, errorMessage = "not found")
                    code == 410 -> Result(Status.EXPIRED, code, errorMessage = "gone")
                    code == 429 -> Result(Status.RATE_LIMITED, code, errorMessage = "rate limited")
                    // Any 5xx code maps to SERVER_ERROR, while codes such as 3xx, 401 or 403 fall
                    // through to UNKNOWN below.
                    code in 500..599 -> {
                        Log.w(TAG, "Server error $code")
                        Result(Status.SERVER_ERROR, code, errorMessage = "server error $code")
                    }
                    else -> {
                        Log.w(TAG, "Unexpected response $code")
                        Result(Status.UNKNOWN, code, errorMessage = "unexpected code $code")
                    }
                }
            }
        } catch (e: IOException) {
            // OkHttp reports connection failures and timeouts as IOException subclasses, so they
            // land here as NETWORK_ERROR with no httpCode.
            Log.e(TAG, "IO error fetching subscription", e)
            Result(Status.NETWORK_ERROR, errorMessage = e.message)
        } catch (e: Throwable) {
            // Any other throwable from executing the call or reading the body is mapped to UNKNOWN
            // instead of escaping to the caller.
            Log.e(TAG, "Unexpected error fetching subscription", e)
            Result(Status.UNKNOWN, errorMessage = e.message)
        }
    }
}
