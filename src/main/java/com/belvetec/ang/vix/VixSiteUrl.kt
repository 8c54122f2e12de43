package com.belvetec.ang.vix

import android.util.Log
import com.belvetec.ang.handler.MmkvManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import java.util.concurrent.TimeUnit

/**
 * URL do site com `#code=<CODE>` quando há código do user salvo.
 */
object VixSiteUrl {

    private const val TAG = "VixSiteUrl"
    private const val KEY_VIX_USER_CODE = "vix_user_code"

    /** Tempo mínimo entre tentativas de backfill. */
    private const val BACKFILL_RETRY_MS = 60_000L

    @Volatile private var triedBackfillThisSession = false
    @Volatile private var lastBackfillAttemptMs = 0L

    /** Salva o código do user (em maiúsculas). */
    fun saveUserCode(code: String) {
        // The code is stored in uppercase, so storedCode() and the URL fragment always carry the
        // uppercase form.
        MmkvManager.encodeSettings(KEY_VIX_USER_CODE, code.uppercase())
    }

    /** Lê o código salvo, ou null se ausente ou vazio. */
    fun storedCode(): String? =
        MmkvManager.decodeSettingsString(KEY_VIX_USER_CODE)?.takeIf { it.isNotEmpty() }

    /**
     * Retorna a URL pronta pra abrir no WebView.
     * Se há código salvo: <base>#code=<CODE>, senão <base> simples.
     */
    fun buildSiteUrl(base: String = "https://portal.example"): String {
        val code = storedCode()
        if (code == null) return base
        // The code goes in the fragment, so the WebView does not send it in the HTTP request.
        return "$base#code=$code"
    }

    /**
     * Tenta descobrir o código do user no servidor via subscription URL.
     *
     * Estratégia:
     *  1. Já tem código local? Sai rápido.
     *  2. Recém tentou (cooldown 60s)? Sai rápido.
     *  3. Lê subscription URL das MMKVs.
     *  4. POST pro primary endpoint; se falhar, fallback.
     *  5. Salva o code se backend acha match.
     *
     * Privacy: subscription URL nunca entra em log/Logcat (só "OK len=N" e similar).
     */
    suspend fun attemptBackfill() {
        // A saved code makes the lookup unnecessary, so nothing is sent to the server.
        if (storedCode() != null) return

        val now = System.currentTimeMillis()
        // The first call passes because the stamp starts at 0. Later calls within 60 s return
        // early, e.g. a call 30 s after the last attempt.
        if ((now - lastBackfillAttemptMs) < BACKFILL_RETRY_MS) return
        // The stamp is set before any I/O, so a failed or in-flight attempt still blocks retries
        // for 60 s.
        lastBackfillAttemptMs = now
        triedBackfillThisSession = true

        val sub = withContext(Dispatchers.IO) {
            try {
                val subs = MmkvManager.decodeSubscriptions()
                // Only the first subscription is checked, and only an https URL is sent. Otherwise
                // the function returns without any request.
                subs
                    .firstOrNull()
                    ?.subscription
                    ?.url
                    ?.takeIf { it.startsWith("https://") }
            } catch (e: Throwable) {
                // A read failure is treated as having no subscription URL.
                Log.w(TAG, "decodeSubscriptions failed", e)
                null
            }
        } ?: return // sem sub URL → nada a fazer agora

        val endpoints = listOf(
            "https://portal.example/api/lookup-code-by-sub",          // primary
            "https://updates.mirror.example/api/lookup-code-by-sub"   // fallback
        )
        val payload = JSONObject().put("sub_url", sub).toString()
        val mediaType = "application/json; charset=utf-8".toMediaType()

        // Wrap VixHttpClient com timeouts mais curtos — backfill é best-effort.
        val httpClient = VixHttpClient.client.newBuilder()
            .connectTimeout(6, TimeUnit.SECONDS)
            .readTimeout(6, TimeUnit.SECONDS)
            .callTimeout(15, TimeUnit.SECONDS)
            .build()

        withContext(Dispatchers.IO) {
            for (endpoint in endpoints) {
                try {
                    val req = Request.Builder()
                        .url(endpoint)
                        .post(payload.toByteArray(Charsets.UTF_8).toRequestBody(mediaType))
                        .header("Content-Type", "application/json")
                        .build()
                    // use closes the response on every path, including the early returns.
                    httpClient.newCall(req).execute().use { resp ->
                        if (resp.code !in 200..299) {
                            Log.i(TAG, "backfill $endpoint HTTP ${resp.code}")
                            return@use
                        }
                        val body = resp.body?.string() ?: return@use
                        // Malformed JSON throws here and is caught below, so the next endpoint is
                        // tried.
                        val json = JSONObject(body)
                        if (!json.optBoolean("ok", false)) {
                            Log.i(TAG, "backfill $endpoint ok=false err=${json.optString("error")}")
                            // This exits the whole withContext, so a definite "no match" skips the
                            // fallback.
                            return@withContext // backend respondeu sem match, não tenta fallback
                        }
                        // If ok is true but the code is empty, nothing is saved and the loop goes
                        // on to the next endpoint.
                        val code = json.optString("code", "")
                        if (code.isNotEmpty()) {
                            saveUserCode(code)
                            // Privacy: NÃO log o código
                            Log.i(TAG, "backfill OK (code masked, len=${code.length}) via $endpoint")
                            return@withContext // sucesso, pula fallback
                        }
                    }
                } catch (e: Throwable) {
                    // timeout, DNS, SSL — tenta o próximo endpoint
                    Log.i(TAG, "backfill $endpoint failed: ${e.message}")
                }
            }
        }
    }
}
