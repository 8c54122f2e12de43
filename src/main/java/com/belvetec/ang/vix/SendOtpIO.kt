package com.belvetec.ang.vix

import android.util.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL

/**
 * POST /api/auth/email/start, trying each API host in turn. Returns a sealed
 * SendOtpResult so the caller can switch on the exact failure mode
 * (rate‑limited, invalid domain, etc.) without inspecting strings.
 *
 * A host that fails or answers with a non‑2xx status falls through to the
 * next one; invalid domain and rate‑limit answers end the search at once.
 */
internal suspend fun sendOtpIO(email: String): VixOnboardingActivity.SendOtpResult = withContext(Dispatchers.IO) {
    // Built once and reused as the request body for every host.
    val body = JSONObject().put("email", email).toString()
    for (host in VixOnboardingActivity.API_HOSTS) {
        try {
            val conn = (URL("$host/api/auth/email/start").openConnection() as HttpURLConnection).apply {
                requestMethod = "POST"
                connectTimeout = 8000
                readTimeout = 8000
                doOutput = true
                setRequestProperty("Content-Type", "application/json")
            }
            // The body is written before responseCode is read, since reading the code sends the
            // request.
            conn.outputStream.use { it.write(body.toByteArray(Charsets.UTF_8)) }
            val code = conn.responseCode
            val responseText = if (code in 200..299) {
                conn.inputStream.bufferedReader().use { it.readText() }
            } else {
                // errorStream can be null when the server sends no body, so responseText may be
                // null here.
                conn.errorStream?.bufferedReader()?.use { it.readText() }
            }
            conn.disconnect()

            // An invalid_email_domain error ends the search without trying other hosts.
            if (code == 400 && responseText?.contains("invalid_email_domain") == true) {
                return@withContext VixOnboardingActivity.SendOtpResult.InvalidEmailDomain
            }
            // Rate‑limit responses also end the search.
            if (code == 429 && responseText != null) {
                return@withContext when {
                    responseText.contains("too_soon") -> VixOnboardingActivity.SendOtpResult.TooSoon
                    responseText.contains("rate_limit_email") -> VixOnboardingActivity.SendOtpResult.RateLimitedEmail
                    responseText.contains("rate_limit_ip") -> VixOnboardingActivity.SendOtpResult.RateLimitedIp
                    else -> VixOnboardingActivity.SendOtpResult.RateLimitedEmail
                }
            }
            if (code !in 200..299) {
                Log.w("VixOnboarding", "sendOtp $host HTTP $code body=${responseText?.take(120)}")
                continue
            }
            // A 2xx with no readable body is reported as a network error rather than trying the
            // next host.
            if (responseText == null) return@withContext VixOnboardingActivity.SendOtpResult.NetworkError
            // A 2xx body that is not valid JSON throws here and is caught below, so the next host
            // is tried.
            val j = JSONObject(responseText)
            if (j.optBoolean("ok", false)) {
                // The code length defaults to 4 and is clamped to 4..6; e.g. a server value of 8
                // becomes 6, and 2 becomes 4.
                val len = j.optInt("len", 4).coerceIn(4, 6)
                return@withContext VixOnboardingActivity.SendOtpResult.Ok(len)
            }
            // 200 but ok=false → the server denied the request. Anything
            // other than invalid_email_domain is reported as a generic
            // failure instead of trying the next host.
            if (j.optString("error") == "invalid_email_domain") {
                return@withContext VixOnboardingActivity.SendOtpResult.InvalidEmailDomain
            }
            Log.w("VixOnboarding", "sendOtp $host ok=false err=${j.optString("error")}")
            return@withContext VixOnboardingActivity.SendOtpResult.NetworkError
        } catch (e: Throwable) {
            Log.w("VixOnboarding", "sendOtp $host threw: ${e.message}")
        }
    }
    // Reached only when every host threw or answered with a non‑2xx status not handled above.
    VixOnboardingActivity.SendOtpResult.NetworkError
}
