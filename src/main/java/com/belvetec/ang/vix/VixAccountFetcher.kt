package com.belvetec.ang.vix

import android.util.Log
import com.belvetec.ang.handler.MmkvManager
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * Fetches the Vix account state by code and publishes it as a [StateFlow].
 *
 * Caching:
 *   - Stored in [MmkvManager] under [KEY_CACHE] (JSON) + [KEY_CACHE_TS].
 *   - TTL: trial-tier accounts = 60 s, paid/active = 6 hours.
 *   - A successful refresh updates both the cache and the StateFlow.
 *
 * Endpoints are tried in order: [PRIMARY] first, then [FALLBACK].
 */
object VixAccountFetcher {

    private const val TAG = "VixAccountFetcher"
    private const val KEY_CACHE = "vix_account_cache_json"
    private const val KEY_CACHE_TS = "vix_account_cache_ts"
    private const val PRIMARY = "https://primary.example/api/account/by-code"
    private const val FALLBACK = "https://fallback.example/api/account/by-code"
    private const val MAX_RESPONSE_BYTES = 4096
    private const val TTL_TRIAL_MS = 60_000L
    private const val TTL_PAID_MS = 6L * 60L * 60L * 1000L

    /** State shape consumed by the UI. */
    data class AccountInfo(
        val code: String,
        val codename: String,
        val status: String,
        val trialTier: String,
        val expiresAt: String,
        val expireDate: String,
        val daysRemaining: Int?,
        val hasEmail: Boolean,
        val email: String,
        val isAnonymous: Boolean,
        // Parsed from subscription_state, falling back to subscription_category.
        val subscriptionCategory: String = "",
    ) {
        fun toJsonString(): String = JSONObject().apply {
            put("code", code)
            put("codename", codename)
            put("status", status)
            put("trial_tier", trialTier)
            put("expires_at", expiresAt)
            put("expire_date", expireDate)
            // A null is left out rather than written, so parseJson sees the key as missing and
            // restores null.
            if (daysRemaining != null) put("days_remaining", daysRemaining)
            put("has_email", hasEmail)
            put("email", email)
            put("is_anonymous", isAnonymous)
            if (subscriptionCategory.isNotEmpty()) put("subscription_category", subscriptionCategory)
        }.toString()

        val needsAttention: Boolean
            get() = status == "expired" || status == "grace" ||
                (status == "trial" && (daysRemaining ?: 99) <= 1)

        fun isTrial(): Boolean =
            trialTier.startsWith("anonymous") || trialTier.startsWith("invited") || status == "trial"
    }

    /** Reactive state for the UI layer to collect. */
    private val _state = MutableStateFlow<AccountInfo?>(null)
    val stateFlow: StateFlow<AccountInfo?> = _state.asStateFlow()

    /**
     * Load the cached value synchronously so the UI has something to show
     * while a background refresh runs.
     */
    fun hydrateFromCache() {
        try {
            val raw = MmkvManager.decodeSettingsString(KEY_CACHE) ?: return
            val info = parseJson(JSONObject(raw)) ?: return
            _state.value = info
        } catch (e: Throwable) {
            Log.w(TAG, "hydrate cache failed", e)
        }
    }

    /**
     * Refresh the account state. Returns the current value (cached if still
     * fresh). If [force] is true, bypasses the TTL and always hits
     * the network.
     *
     * Returns null if no endpoint produced a result.
     */
    suspend fun refresh(code: String, force: Boolean = false): AccountInfo? {
        // If the caller didn't supply a code, try the stored one instead.
        if (code.isBlank()) {
            VixSiteUrl.attemptBackfill()
            val stored = VixSiteUrl.storedCode()
            if (stored.isNullOrBlank()) return null
            // This recursion ends after one level, because stored is known to be non-blank here.
            return refresh(stored, force)
        }

        // Honour the TTL unless force=true.
        if (!force) {
            // A missing or unparsable timestamp becomes 0, which makes the cache look decades old
            // and forces a network call.
            val ts = MmkvManager.decodeSettingsString(KEY_CACHE_TS)?.toLongOrNull() ?: 0L
            val cached = _state.value
            // The cache can only be served after hydrateFromCache or an earlier refresh has filled
            // the state for this same code. The timestamp alone never short-circuits.
            if (cached != null && cached.code == code) {
                val ttl = if (cached.isTrial()) TTL_TRIAL_MS else TTL_PAID_MS
                // For example, a trial account cached 45 s ago is still fresh (45 000 < 60 000). A
                // paid one stays fresh for up to 21 600 000 ms.
                if (System.currentTimeMillis() - ts < ttl) return cached
            }
        }

        val body = JSONObject().put("code", code).toString()
        val fresh = withContext(Dispatchers.IO) {
            for (endpoint in listOf(PRIMARY, FALLBACK)) {
                val result = postOnce(endpoint, body)
                // The first endpoint that gives parsed data wins. A null from PRIMARY, from HTTP
                // failure, an ok=false reply or an exception, moves on to FALLBACK.
                if (result != null) return@withContext result
            }
            null
        }
        // A failed refresh leaves both the cache and the published state untouched, so the UI
        // keeps the last good value.
        if (fresh != null) {
            MmkvManager.encodeSettings(KEY_CACHE, fresh.toJsonString())
            // The timestamp is written after the JSON, so a stamp never describes a cache that was
            // not yet stored.
            MmkvManager.encodeSettings(KEY_CACHE_TS, System.currentTimeMillis().toString())
            _state.value = fresh
        }
        return fresh
    }

    /** Attempt one POST to [endpoint]; returns null on any transient failure. */
    private fun postOnce(endpoint: String, body: String): AccountInfo? {
        var conn: HttpURLConnection? = null
        return try {
            conn = (URL(endpoint).openConnection() as HttpURLConnection).apply {
                requestMethod = "POST"
                connectTimeout = 6_000
                readTimeout = 6_000
                doOutput = true
                setRequestProperty("Content-Type", "application/json")
            }
            conn.outputStream.use { os -> os.write(body.toByteArray(Charsets.UTF_8)) }
            val code = conn.responseCode
            // Non-2xx replies are not parsed and count as a failure of this endpoint only.
            if (code !in 200..299) {
                Log.i(TAG, "$endpoint HTTP $code")
                return null
            }
            val raw = conn.inputStream.bufferedReader().use { r ->
                val sb = StringBuilder()
                val buf = CharArray(1024)
                var total = 0
                while (true) {
                    val n = r.read(buf)
                    // The cap is checked before appending and counts chars rather than bytes, so
                    // up to 4096 + 1023 = 5119 chars can be kept. A body cut short this way makes
                    // JSONObject throw, and the catch below turns that into null.
                    if (n <= 0 || total >= MAX_RESPONSE_BYTES) break
                    sb.append(buf, 0, n)
                    total += n
                }
                sb.toString()
            }
            val json = JSONObject(raw)
            // A 2xx reply with ok missing or false is still treated as a failure.
            if (!json.optBoolean("ok", false)) {
                Log.i(TAG, "$endpoint error=${json.optString("error", "?")}")
                return null
            }
            parseJson(json)
        } catch (e: Throwable) {
            Log.w(TAG, "$endpoint failed: ${e.message}")
            null
        } finally {
            // Disconnect runs on every path, including the early returns. Its own errors are
            // swallowed so they cannot hide the result.
            try { conn?.disconnect() } catch (_: Throwable) {}
        }
    }

    private fun parseJson(o: JSONObject): AccountInfo? = try {
        AccountInfo(
            code = o.optString("code", ""),
            codename = o.optString("codename", ""),
            status = o.optString("status", "active"),
            trialTier = o.optString("trial_tier", "unknown"),
            expiresAt = o.optString("expires_at", ""),
            expireDate = o.optString("expire_date", ""),
            daysRemaining = if (o.has("days_remaining") && !o.isNull("days_remaining"))
                o.getInt("days_remaining") else null,
            hasEmail = o.optBoolean("has_email", false),
            email = o.optString("email", ""),
            isAnonymous = o.optBoolean("is_anonymous", false),
            subscriptionCategory = o.optString("subscription_state",
                o.optString("subscription_category", ""))
        )
    } catch (e: Throwable) {
        Log.w(TAG, "parse failed", e)
        null
    }
}
