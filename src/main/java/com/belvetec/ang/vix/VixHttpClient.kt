/*
 * Lazily builds one shared OkHttp client that pins two certificate hashes for the update host and
 * the primary host, and builds GET requests that carry headers from HwidProvider. Callers send a
 * request from newGet through client.
 */
package com.belvetec.ang.vix

import okhttp3.CertificatePinner
import okhttp3.OkHttpClient
import okhttp3.Request
import java.util.concurrent.TimeUnit

object VixHttpClient {

    private const val PIN_ISRG_ROOT_X1 = "sha256/C5+lpZ7tcVwmwQIMcRtPbsQtWLABXhQzejna0wHFr8M="
    private const val PIN_ISRG_ROOT_X2 = "sha256/diGVwiVYbubAI3RW4hB9xU8e/CH2GnkuvVFZE8zmgzI="

    private const val HOST = "updates.vpn-app.example"
    private const val HOST_PRIMARY = "vpn-app.example"

    /**
     * Built on first access and then reused. A TLS connection to either host fails unless its
     * chain matches one of that host's two pins, and other hosts are not pinned.
     */
    val client: OkHttpClient by lazy {
        val pinner = CertificatePinner.Builder()
            .add(HOST, PIN_ISRG_ROOT_X1)
            .add(HOST, PIN_ISRG_ROOT_X2)
            .add(HOST_PRIMARY, PIN_ISRG_ROOT_X1)
            .add(HOST_PRIMARY, PIN_ISRG_ROOT_X2)
            .build()
        OkHttpClient.Builder()
            .certificatePinner(pinner)
            .connectTimeout(15_000, TimeUnit.MILLISECONDS)
            .readTimeout(300_000, TimeUnit.MILLISECONDS)
            .writeTimeout(60_000, TimeUnit.MILLISECONDS)
            .callTimeout(600_000, TimeUnit.MILLISECONDS)
            .build()
    }

    fun newGet(url: String, appVersion: String = "4.37"): Request {
        val builder = Request.Builder().url(url).get()
        // Headers are added rather than set, so repeated keys are all sent.
        HwidProvider.buildRequestHeaders(appVersion).forEach { (k, v) ->
            builder.addHeader(k, v)
        }
        return builder.build()
    }
}
