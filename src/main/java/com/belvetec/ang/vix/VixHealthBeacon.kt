package com.belvetec.ang.vix

import android.content.Context
import android.util.Log
import java.util.concurrent.TimeUnit
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

/**
 * Reports a failure the user can't see (a refused signature, a broken connect) to the service.
 * Blocking and best-effort: call off the main thread; every failure is logged and dropped.
 */
object VixHealthBeacon {

    private const val URL = "https://vpn-service.example/api/health/beacon"

    /**
     * Built on the app's shared client, but the whole call is capped at 10 seconds, so a stalled
     * beacon can't hold its thread longer than that.
     */
    private val client by lazy {
        VixHttpClient.client.newBuilder().callTimeout(10, TimeUnit.SECONDS).build()
    }

    fun reportConnectFailure(context: Context, reason: String) {
        // The checkpoint is written before any network work, so the reason is kept locally even
        // when the beacon itself fails.
        VixDebugLog.checkpoint(context, "Beacon.connectFailure", reason)
        val body = JSONObject()
            .put("reason", reason)
            .put("hwid", HwidProvider.get())
            .put("app_version", "4.37")
            .put("ts", System.currentTimeMillis())
            .toString().toRequestBody("application/json".toMediaType())
        // The response is closed unread. An exception from the call ends in a warning log and
        // never reaches the caller.
        runCatching {
            client.newCall(Request.Builder().url(URL).post(body).build()).execute().close()
        }.onFailure { Log.w("VixHealthBeacon", "beacon failed: ${it.message}") }
    }
}
