/*
 * Exchanges an invite code for a subscription URL by POSTing it as JSON to each host in API_HOSTS,
 * in order, on the IO dispatcher. Network errors, non-2xx replies and ok replies without an http
 * sub_url move on to the next host. An explicit ok=false ends the search at once. Returns null
 * once every host has been tried without a URL.
 */
package com.belvetec.ang.vix

import android.util.Log
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

internal suspend fun VixOnboardingActivity.resolveCodeIO(
    code: String,
): String? = withContext(Dispatchers.IO) {
    val payload = JSONObject().put("code", code).toString()
    for (host in VixOnboardingActivity.API_HOSTS) {
        try {
            val conn = (URL("$host/api/get-key").openConnection() as HttpURLConnection).apply {
                requestMethod = "POST"
                connectTimeout = 8000
                readTimeout = 8000
                doOutput = true
                setRequestProperty("Content-Type", "application/json")
            }
            // Writing the body before reading responseCode sends the request, and every host gets
            // the same UTF-8 payload.
            conn.outputStream.use { it.write(payload.toByteArray(Charsets.UTF_8)) }
            val status = conn.responseCode
            val body = if (status in 200..299) {
                conn.inputStream.bufferedReader(Charsets.UTF_8).use { it.readText() }
            } else {
                conn.errorStream?.bufferedReader(Charsets.UTF_8)?.use { it.readText() }
            }
            conn.disconnect()
            if (status !in 200..299) {
                // Only the first 120 characters of an error body are logged.
                Log.w("VixOnboarding", "resolveCode $host HTTP $status body=${body?.take(120)}")
                continue  // try next host
            }
            val json = JSONObject(body ?: continue)
            if (!json.optBoolean("ok", false)) {
                Log.w("VixOnboarding", "resolveCode $host ok=false err=${json.optString("error")}")
                return@withContext null  // server rejected the code; don't try other hosts
            }
            val url = json.optString("sub_url", "")
            // An empty sub_url, or one that does not start with http, falls through to the next
            // host instead of returning.
            if (url.startsWith("http")) {
                VixDebugLog.checkpoint(this@resolveCodeIO, "Onb.code.resolved", host)
                return@withContext url
            }
        } catch (t: Throwable) {
            Log.w("VixOnboarding", "resolveCode $host threw: ${t.message}")
            // network error — try next host
        }
    }
    null
}
