/*
 * Wraps the app's server HTTP API in blocking calls: login verification, profile and device
 * management, invite creation and redemption, exclusion suggestions, subscription-extend requests
 * and recovery of a profile's device binding. Each method builds a JSON body with org.json, sends
 * it through one shared OkHttp client and parses the reply into a typed result or a raw JSON
 * value. The login, profile and device, and invite methods throw IOException on a non-2xx status,
 * with one exception: verifyMobileV5 returns such a status as a value. The suggestion, extend and
 * recovery methods catch every failure and return a fallback value instead. Results that carry a
 * picker token are meant to feed bindProfile or a second redeemInvite call.
 */
package com.belvetec.ang.vix

import android.util.Log
import java.io.IOException
import java.util.concurrent.TimeUnit
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject

/**
 * v5 multi-profile auth client. Talks to the v5 endpoints
 * (`/auth/email/mobile-verify-v5`, `/auth/profiles/...`, `/auth/master/recover-...`)
 * plus the v5 invite URL endpoints (`/v5/invites/create`, `/v5/invites/redeem`).
 *
 * Threading: every method does blocking I/O. Caller must invoke from a
 * background thread.
 */
object VixApiV5 {

    /**
     * Prefix for every request URL; each path appended below starts with /api.
     */
    private const val BASE = "https://vpn-service.example"
    /**
     * Media type for every request body this object sends.
     */
    private val JSON = "application/json".toMediaType()

    /**
     * newBuilder() shares the base client's connection pool and dispatcher but overrides the
     * timeouts; callTimeout bounds the whole call, so a reply whose reads each stay under 20
     * seconds is still cut off at 30 seconds in total.
     */
    private val client: OkHttpClient = VixHttpClient.client.newBuilder()
        .connectTimeout(10, TimeUnit.SECONDS)
        .readTimeout(20, TimeUnit.SECONDS)
        .callTimeout(30, TimeUnit.SECONDS)
        .build()

    // ────────────────────────────────────────────────────────────────────
    // Login
    // ────────────────────────────────────────────────────────────────────

    sealed class VerifyResult {
        /** First-time signup (`is_first_time`). */
        data class Signup(
            val jwt: String,
            val profile: JSONObject,
            val trialDaysLeft: Int,
            val subUrl: String,
            val vixCode: String
        ) : VerifyResult()

        /** Returning user; no profile picking needed. */
        data class Relogin(
            val jwt: String,
            val scope: String,
            val profile: JSONObject,
            val subUrl: String,
            val vixCode: String
        ) : VerifyResult()

        /** Server asks the user to pick a profile (`need_picker`). */
        data class Picker(
            val ephemeralToken: String,
            val ownerEmailMasked: String,
            val profiles: JSONArray,
            val freeSlotsLeft: Int
        ) : VerifyResult()

        /** Non-2xx response with its HTTP status and body. */
        data class Error(val httpCode: Int, val msg: String) : VerifyResult()
    }

    /**
     * A non-2xx status comes back as VerifyResult.Error, but a network failure still throws
     * IOException and a 2xx body that is not valid JSON, or lacks a required key, throws
     * JSONException.
     */
    fun verifyMobileV5(email: String, code: String, hwid: String): VerifyResult {
        val body = JSONObject()
            .put("email", email).put("code", code).put("hwid", hwid)
            .toString().toRequestBody(JSON)
        val req = Request.Builder()
            .url("$BASE/api/auth/email/mobile-verify-v5")
            .post(body).build()

        // use closes the response, and with it the connection, on every return path, including the
        // early error return.
        client.newCall(req).execute().use { resp ->
            val text = resp.body?.string().orEmpty()
            // The raw body goes into Error unparsed, so the caller sees whatever text the server
            // sent for that status.
            if (!resp.isSuccessful) {
                return VerifyResult.Error(resp.code, text)
            }
            // From here on the body must be a JSON object; a success reply in any other format
            // throws JSONException to the caller.
            val json = JSONObject(text)
            return when {
                // Checked before need_picker, so a reply with both flags true becomes Signup. When
                // trial_days_left is absent, the trial defaults to 5 days.
                json.optBoolean("is_first_time", false) ->
                    VerifyResult.Signup(
                        jwt = json.getString("jwt"),
                        profile = json.getJSONObject("profile"),
                        trialDaysLeft = json.optInt("trial_days_left", 5),
                        subUrl = json.optString("sub_url", ""),
                        vixCode = json.optString("code", "")
                    )
                // Only reached when is_first_time is false. Any reply with neither flag falls
                // through to Relogin, which requires jwt and profile keys.
                json.optBoolean("need_picker", false) ->
                    VerifyResult.Picker(
                        ephemeralToken = json.getString("ephemeral_token"),
                        ownerEmailMasked = json.optString("owner_email_masked"),
                        profiles = json.getJSONArray("profiles"),
                        freeSlotsLeft = json.optInt("free_slots_left", 0)
                    )
                else ->
                    VerifyResult.Relogin(
                        jwt = json.getString("jwt"),
                        scope = json.optString("scope"),
                        profile = json.getJSONObject("profile"),
                        subUrl = json.optString("sub_url", ""),
                        vixCode = json.optString("code", "")
                    )
            }
        }
    }

    // ────────────────────────────────────────────────────────────────────
    // Profiles
    // ────────────────────────────────────────────────────────────────────

    fun listProfiles(jwt: String): JSONArray {
        // GET with the bearer token; the reply object must hold a profiles array.
        val req = Request.Builder()
            .url("$BASE/api/auth/profiles")
            .header("Authorization", "Bearer $jwt")
            .get().build()
        // On failure the body is never read, so the exception carries only the status code.
        client.newCall(req).execute().use { resp ->
            if (!resp.isSuccessful) throw IOException("HTTP ${resp.code}")
            // getJSONArray throws JSONException if the key is missing or is not an array.
            val json = JSONObject(resp.body!!.string())
            return json.getJSONArray("profiles")
        }
    }

    /**
     * Returns the whole reply object as parsed, with no check of which keys it holds.
     */
    fun createProfile(jwt: String, name: String): JSONObject {
        // The body holds only the new profile's name.
        val body = JSONObject().put("name", name).toString().toRequestBody(JSON)
        val req = Request.Builder()
            .url("$BASE/api/auth/profiles")
            .header("Authorization", "Bearer $jwt")
            .post(body).build()
        client.newCall(req).execute().use { resp ->
            val text = resp.body?.string().orEmpty()
            if (!resp.isSuccessful) {
                // The full error body goes only to the debug log; the thrown message carries just
                // the status, for example "HTTP 409".
                Log.d("VixApiV5", "createProfile HTTP ${resp.code} body=$text")
                throw IOException("HTTP ${resp.code}")
            }
            return JSONObject(text)
        }
    }

    /**
     * Result of binding an ephemeral token to a profile.
     */
    data class BindResponse(
        val jwt: String,
        val scope: String,
        val profile: JSONObject,
        val subUrl: String,
        val vixCode: String
    )

    /**
     * Authenticates with the ephemeral token, for example the one from VerifyResult.Picker, not a
     * full jwt; the reply's jwt is the one to keep afterwards.
     */
    fun bindProfile(ephJwt: String, profileId: Int, hwid: String, deviceLabel: String): BindResponse {
        val body = JSONObject()
            .put("hwid", hwid).put("device_label", deviceLabel)
            .toString().toRequestBody(JSON)
        val req = Request.Builder()
            .url("$BASE/api/auth/profiles/$profileId/bind")
            .header("Authorization", "Bearer $ephJwt")
            .post(body).build()
        client.newCall(req).execute().use { resp ->
            val text = resp.body?.string().orEmpty()
            if (!resp.isSuccessful) {
                Log.d("VixApiV5", "bindProfile HTTP ${resp.code} body=$text")
                // Keeps the exception message to one line of at most 240 characters; a 500 reply
                // with a multi-line page becomes "HTTP 500: " plus its first 240 characters with
                // newlines turned to spaces.
                val short = text.take(240).replace('\n', ' ')
                throw IOException("HTTP ${resp.code}: $short")
            }
            // Same required keys as Relogin: jwt and profile must be present, or JSONException is
            // thrown.
            val json = JSONObject(text)
            return BindResponse(
                jwt = json.getString("jwt"),
                scope = json.optString("scope"),
                profile = json.getJSONObject("profile"),
                subUrl = json.optString("sub_url", ""),
                vixCode = json.optString("code", "")
            )
        }
    }

    /** Rename a profile. */
    fun renameProfile(jwt: String, profileId: Int, newName: String) {
        // PATCH changes only the name field; the reply body is ignored on success.
        val body = JSONObject().put("name", newName).toString().toRequestBody(JSON)
        val req = Request.Builder()
            .url("$BASE/api/auth/profiles/$profileId")
            .header("Authorization", "Bearer $jwt")
            .patch(body).build()
        // The body is read only on failure, for the log line; use still closes it on success.
        client.newCall(req).execute().use { resp ->
            if (!resp.isSuccessful) {
                val text = resp.body?.string().orEmpty()
                Log.d("VixApiV5", "renameProfile HTTP ${resp.code} body=$text")
                throw IOException("HTTP ${resp.code}")
            }
        }
    }

    /** Unbind the device from this profile. */
    fun unbindProfile(jwt: String, profileId: Int) {
        // OkHttp needs a request body for POST, so an empty one with the JSON type is sent.
        val req = Request.Builder()
            .url("$BASE/api/auth/profiles/$profileId/unbind")
            .header("Authorization", "Bearer $jwt")
            .post("".toRequestBody(JSON)).build()
        // Success is judged by status alone; the reply body is not read.
        client.newCall(req).execute().use { resp ->
            if (!resp.isSuccessful) throw IOException("HTTP ${resp.code}")
        }
    }

    /** Delete a profile. */
    fun deleteProfile(jwt: String, profileId: Int) {
        // DELETE has no request body; only the profile id in the path selects the target.
        val req = Request.Builder()
            .url("$BASE/api/auth/profiles/$profileId")
            .header("Authorization", "Bearer $jwt")
            .delete().build()
        // Same handling as renameProfile: the body is logged on failure, and the exception message
        // holds only the status.
        client.newCall(req).execute().use { resp ->
            if (!resp.isSuccessful) {
                val text = resp.body?.string().orEmpty()
                Log.d("VixApiV5", "deleteProfile HTTP ${resp.code} body=$text")
                throw IOException("HTTP ${resp.code}")
            }
        }
    }

    /** List the account's devices. */
    fun listDevices(jwt: String): JSONArray {
        // Mirrors listProfiles but reads the devices array of the reply.
        val req = Request.Builder()
            .url("$BASE/api/auth/devices")
            .header("Authorization", "Bearer $jwt")
            .get().build()
        client.newCall(req).execute().use { resp ->
            if (!resp.isSuccessful) throw IOException("HTTP ${resp.code}")
            val json = JSONObject(resp.body!!.string())
            return json.getJSONArray("devices")
        }
    }

    /** Device with the given hwid leaves its profile. */
    fun deviceLeave(jwt: String, hwid: String) {
        // The device is named by hwid in the body, so one jwt can remove a device other than the
        // caller's own.
        val body = JSONObject().put("hwid", hwid).toString().toRequestBody(JSON)
        val req = Request.Builder()
            .url("$BASE/api/auth/device/leave")
            .header("Authorization", "Bearer $jwt")
            .post(body).build()
        client.newCall(req).execute().use { resp ->
            if (!resp.isSuccessful) throw IOException("HTTP ${resp.code}")
        }
    }

    // ────────────────────────────────────────────────────────────────────
    // Invite
    // ────────────────────────────────────────────────────────────────────

    data class InviteCreated(
        val token: String,
        val url: String,
        val expiresAt: String,
        val targetProfileId: Int?
    )

    /**
     * Create a new invite token. `targetProfileId` is sent only when
     * non-null.
     */
    fun createInvite(masterJwt: String, targetProfileId: Int? = null): InviteCreated {
        /**
         * With no target the body is an empty JSON object; with 7 it is {"target_profile_id":7}.
         */
        val body = JSONObject().apply {
            if (targetProfileId != null) put("target_profile_id", targetProfileId)
        }.toString().toRequestBody(JSON)
        val req = Request.Builder()
            .url("$BASE/api/v5/invites/create")
            .header("Authorization", "Bearer $masterJwt")
            .post(body).build()
        client.newCall(req).execute().use { resp ->
            val text = resp.body?.string().orEmpty()
            // Unlike bindProfile, newlines in the 240-character excerpt are kept.
            if (!resp.isSuccessful) throw IOException("HTTP ${resp.code}: ${text.take(240)}")
            val json = JSONObject(text)
            // token and url are required. A missing target_profile_id, or one set to JSON null,
            // becomes a Kotlin null rather than a default number.
            return InviteCreated(
                token = json.getString("token"),
                url = json.getString("url"),
                expiresAt = json.optString("expires_at"),
                targetProfileId = if (json.has("target_profile_id") && !json.isNull("target_profile_id"))
                    json.getInt("target_profile_id") else null
            )
        }
    }

    /** Slot-picker payload. Returned when the server sets `need_picker`. */
    data class InviteRedeemPicker(
        val token: String,
        val profiles: JSONArray,
        val freeSlotsLeft: Int
    )

    /** Bound payload of a redeemed invite. */
    data class InviteRedeemBound(
        val jwt: String,
        val scope: String,
        val profile: JSONObject,
        val subUrl: String,
        val vixCode: String,
        val expireAt: String
    )

    /**
     * Only two outcomes; any error status is thrown as IOException instead of becoming a case
     * here.
     */
    sealed class RedeemResult {
        data class Bound(val payload: InviteRedeemBound) : RedeemResult()
        data class Picker(val payload: InviteRedeemPicker) : RedeemResult()
    }

    /**
     * Sends no Authorization header; the invite token in the body is the only credential.
     */
    fun redeemInvite(token: String, hwid: String, deviceLabel: String, profileId: Int? = null): RedeemResult {
        val body = JSONObject().apply {
            put("token", token); put("hwid", hwid); put("device_label", deviceLabel)
            // A first call leaves profileId out; a later call can name the slot chosen from a
            // Picker result.
            if (profileId != null) put("profile_id", profileId)
        }.toString().toRequestBody(JSON)
        val req = Request.Builder()
            .url("$BASE/api/v5/invites/redeem")
            .post(body).build()
        client.newCall(req).execute().use { resp ->
            val text = resp.body?.string().orEmpty()
            // Error statuses throw with up to 240 characters of the body, newlines kept.
            if (!resp.isSuccessful) throw IOException("HTTP ${resp.code}: ${text.take(240)}")
            val json = JSONObject(text)
            // Picker wins whenever the flag is true, even if the reply also carries jwt.
            if (json.optBoolean("need_picker", false)) {
                return RedeemResult.Picker(
                    InviteRedeemPicker(
                        token = json.getString("token"),
                        profiles = json.getJSONArray("profiles"),
                        freeSlotsLeft = json.optInt("free_slots_left", 0)
                    )
                )
            }
            // Reads expire_at, while createInvite reads expires_at; a missing key gives an empty
            // string.
            return RedeemResult.Bound(
                InviteRedeemBound(
                    jwt = json.getString("jwt"),
                    scope = json.optString("scope"),
                    profile = json.getJSONObject("profile"),
                    subUrl = json.optString("sub_url", ""),
                    vixCode = json.optString("code", ""),
                    expireAt = json.optString("expire_at", "")
                )
            )
        }
    }

    // ────────────────────────────────────────────────────────────────────
    // VPN-exclusion suggest
    // ────────────────────────────────────────────────────────────────────

    /**
     * Report a single (pkg, label) to the server's exclusion-suggestion
     * endpoint. Returns true on 2xx; any failure returns false.
     *
     * Throws nothing — all exceptions are caught and surface as false.
     */
    fun suggestExclusion(jwt: String, pkg: String, label: String): Boolean {
        // Built outside runCatching, so only failures from the call itself are turned into false.
        val body = JSONObject()
            .put("package", pkg)
            .put("label", label)
            .toString()
            .toRequestBody(JSON)
        val req = Request.Builder()
            .url("$BASE/api/exclusions/suggest")
            .header("Authorization", "Bearer $jwt")
            .post(body)
            .build()
        return runCatching {
            // The body is never read; use closes the response and only the status decides the
            // result.
            client.newCall(req).execute().use { it.isSuccessful }
        }.getOrDefault(false)
    }

    // ────────────────────────────────────────────────────────────────────
    // Extend-request
    // ────────────────────────────────────────────────────────────────────

    /**
     * Outcome of an extend-subscription request.
     */
    sealed class ExtendResult {
        /** 2xx response. */
        object Ok : ExtendResult()
        /** 429 response. */
        object RateLimited : ExtendResult()
        /** Any other status, or a network failure. */
        object Error : ExtendResult()
    }

    /**
     * Hit `/api/extend-request` with an empty JSON body.
     *
     * Throws nothing. Failures map to [ExtendResult.Error].
     */
    fun extendRequest(jwt: String): ExtendResult {
        // Sends {} as the body, since POST needs one and the endpoint is called with no fields.
        val body = JSONObject().toString().toRequestBody(JSON)
        val req = Request.Builder()
            .url("$BASE/api/extend-request")
            .header("Authorization", "Bearer $jwt")
            .post(body)
            .build()
        return runCatching {
            client.newCall(req).execute().use { resp ->
                when {
                    resp.isSuccessful -> ExtendResult.Ok
                    // Reached only for a non-2xx status, so the order after isSuccessful does not
                    // matter; 503 gives Error, as does a thrown IOException.
                    resp.code == 429  -> ExtendResult.RateLimited
                    else              -> ExtendResult.Error
                }
            }
        }.getOrDefault(ExtendResult.Error)
    }

    // ────────────────────────────────────────────────────────────────────
    // Master recovery
    // ────────────────────────────────────────────────────────────────────

    /**
     * Outcomes of `/auth/master/recover-start`: 200 maps to [Ok],
     * 429 to [RateLimited], anything else to [Error].
     */
    sealed class RecoveryStartResult {
        data class Ok(val maskedEmail: String, val ttlSeconds: Int) : RecoveryStartResult()
        /** Server `error` value, or `rate_limit` when the body can't be parsed. */
        data class RateLimited(val reason: String) : RecoveryStartResult()
        /** Server `error` value, `http_<status>`, or `network`. */
        data class Error(val code: String) : RecoveryStartResult()
    }

    /**
     * Outcomes of `/auth/master/recover-verify`. `WrongCode` carries the
     * remaining attempts.
     */
    sealed class RecoveryVerifyResult {
        data class Ok(
            val jwt: String, val subUrl: String, val vixCode: String, val profile: JSONObject
        ) : RecoveryVerifyResult()
        data class WrongCode(val attemptsLeft: Int) : RecoveryVerifyResult()
        /** Server `error` value, `http_<status>`, or `network`. */
        data class Error(val code: String) : RecoveryVerifyResult()
    }

    /**
     * POST /auth/master/recover-start with the scope-jwt in the body.
     */
    fun recoverStart(jwt: String, targetProfileId: Int): RecoveryStartResult {
        // The jwt travels inside the JSON body rather than in an Authorization header.
        val body = JSONObject()
            .put("jwt", jwt)
            .put("target_profile_id", targetProfileId)
            .toString()
            .toRequestBody(JSON)
        val req = Request.Builder()
            .url("$BASE/api/auth/master/recover-start")
            .post(body)
            .build()
        // Exceptions from parsing a 200 body are caught here too, so a malformed success reply is
        // reported as Error("network").
        return runCatching {
            client.newCall(req).execute().use { resp ->
                val text = resp.body?.string().orEmpty()
                when {
                    // Only exactly 200 counts as success; a 201 or 204 falls to the else branch
                    // and becomes Error.
                    resp.code == 200 -> {
                        val j = JSONObject(text)
                        RecoveryStartResult.Ok(
                            maskedEmail = j.optString("masked_email"),
                            ttlSeconds = j.optInt("ttl", 600)
                        )
                    }
                    // A body that parses but has no error key yields an empty reason; only a body
                    // that fails to parse gives "rate_limit".
                    resp.code == 429 -> RecoveryStartResult.RateLimited(
                        runCatching { JSONObject(text).optString("error") }.getOrDefault("rate_limit")
                    )
                    else -> RecoveryStartResult.Error(
                        runCatching { JSONObject(text).optString("error") }.getOrDefault("http_${resp.code}")
                    )
                }
            }
        }.getOrElse { RecoveryStartResult.Error("network") }
    }

    /**
     * POST /auth/master/recover-verify — binds the new HWID to the
     * target profile.
     */
    fun recoverVerify(
        jwt: String,
        targetProfileId: Int,
        code: String,
        newHwid: String,
        newDeviceLabel: String = "primary"
    ): RecoveryVerifyResult {
        // newDeviceLabel defaults to "primary" when the caller passes none.
        val body = JSONObject()
            .put("jwt", jwt)
            .put("target_profile_id", targetProfileId)
            .put("code", code)
            .put("new_hwid", newHwid)
            .put("new_device_label", newDeviceLabel)
            .toString()
            .toRequestBody(JSON)
        val req = Request.Builder()
            .url("$BASE/api/auth/master/recover-verify")
            .post(body)
            .build()
        return runCatching {
            client.newCall(req).execute().use { resp ->
                val text = resp.body?.string().orEmpty()
                when {
                    // Any 2xx counts as success, unlike recoverStart's exact 200 check; a missing
                    // jwt throws and ends as Error("network").
                    resp.isSuccessful -> {
                        val j = JSONObject(text)
                        RecoveryVerifyResult.Ok(
                            jwt = j.getString("jwt"),
                            subUrl = j.optString("sub_url"),
                            vixCode = j.optString("code"),
                            profile = j.optJSONObject("profile") ?: JSONObject()
                        )
                    }
                    // The match is a plain substring test on the raw body, so any 400 reply
                    // containing wrong_code anywhere is treated as a wrong code.
                    resp.code == 400 && text.contains("wrong_code") -> {
                        // Falls back to 0 both when the key is missing and when the body does not
                        // parse, so WrongCode(0) can mean either case.
                        val left = runCatching { JSONObject(text).optInt("attempts_left", 0) }.getOrDefault(0)
                        RecoveryVerifyResult.WrongCode(left)
                    }
                    else -> RecoveryVerifyResult.Error(
                        runCatching { JSONObject(text).optString("error") }.getOrDefault("http_${resp.code}")
                    )
                }
            }
        }.getOrElse { RecoveryVerifyResult.Error("network") }
    }
}
