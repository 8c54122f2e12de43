package com.belvetec.ang.vix

import android.util.Base64
import com.tencent.mmkv.MMKV
import org.json.JSONObject

/**
 * Thin auth storage. Holds JWT + minimal profile info for the active
 * account. The hardware ID (HWID) comes from [HwidProvider].
 *
 * Also forwards every login/register payload into VixAccountSlots so
 * the user can switch between multiple profiles. The "active" account
 * fields below always reflect whichever account was last activated.
 *
 * Backing store: MMKV (instance "vix_v5_auth").
 */
object VixAuthState {

    /**
     * The HWID is kept in this store under its own key, but clear() never removes it, so signing
     * out does not reset it.
     */
    private const val MMKV_ID = "vix_v5_auth"
    private const val KEY_JWT = "vix_v5_jwt"
    private const val KEY_PROFILE_ID = "vix_v5_profile_id"
    private const val KEY_PROFILE_NAME = "vix_v5_profile_name"
    private const val KEY_PROFILE_COLOR = "vix_v5_profile_color"
    private const val KEY_OWNER_EMAIL = "vix_v5_owner_email"
    private const val KEY_HWID = "vix_v5_hwid"

    private fun kv(): MMKV = MMKV.mmkvWithID(MMKV_ID)

    /** Persist a fresh auth result. */
    fun storeAfterAuth(jwt: String, profile: JSONObject, ownerEmail: String?, subUrl: String? = null, vixCode: String? = null) {
        val mmkv = kv()
        mmkv.encode(KEY_JWT, jwt)
        // optInt gives 0 when "id" is missing, and 0 is also the default profileId() returns for
        // an empty store.
        mmkv.encode(KEY_PROFILE_ID, profile.optInt("id"))
        mmkv.encode(KEY_PROFILE_NAME, profile.optString("display_name"))
        mmkv.encode(KEY_PROFILE_COLOR, profile.optString("avatar_color"))
        // An empty or null email leaves the previously stored email in place rather than blanking
        // it. forgetAccount() and the slot store both match on that email.
        if (!ownerEmail.isNullOrEmpty()) mmkv.encode(KEY_OWNER_EMAIL, ownerEmail)
        // Also upsert into the multi-account slot store so the
        // user can switch back to this profile later.
        VixAccountSlots.upsert(jwt, profile, ownerEmail, subUrl, vixCode)
    }

    /**
     * A stored empty string counts as "no token", so mode() and isJwtExpired() treat it exactly
     * like a missing key.
     */
    fun jwt(): String? = kv().decodeString(KEY_JWT)?.takeIf { it.isNotEmpty() }

    fun profileId(): Int = kv().decodeInt(KEY_PROFILE_ID, 0)

    fun profileName(): String = kv().decodeString(KEY_PROFILE_NAME) ?: ""

    fun profileColor(): String = kv().decodeString(KEY_PROFILE_COLOR) ?: ""

    fun ownerEmail(): String = kv().decodeString(KEY_OWNER_EMAIL) ?: ""

    /** Locally update the cached display name. */
    fun updateProfileName(newName: String) {
        kv().encode(KEY_PROFILE_NAME, newName)
    }

    /** Returns the hardware ID for this install. See [HwidProvider]. */
    fun hwid(): String = HwidProvider.get()

    /**
     * Current auth mode. Decoded from the JWT's "scope" claim. The
     * signature is not verified here.
     */
    fun mode(): Mode {
        val jwt = jwt() ?: return Mode.NONE
        // Expiry is checked before the scope, so an expired token always gives NONE whatever scope
        // it carries.
        if (isExpired(jwt)) return Mode.NONE
        return when (parseScope(jwt)) {
            "master" -> Mode.MASTER
            "member" -> Mode.MEMBER
            else -> Mode.NONE
        }
    }

    /**
     * Decodes the JWT exp claim and returns true if the token has expired
     * or cannot be parsed. No signature verification.
     */
    fun isExpired(token: String): Boolean = try {
        val parts = token.split(".")
        if (parts.size < 2) true
        else {
            // Restores the Base64 padding that JWT segments drop by rounding up to a multiple of
            // 4. For example, a 10-char segment becomes 12 chars with two '='.
            val padded = parts[1].padEnd((parts[1].length + 3) / 4 * 4, '=')
            val payload = String(
                Base64.decode(padded, Base64.URL_SAFE or Base64.NO_WRAP),
                Charsets.UTF_8
            )
            val exp = JSONObject(payload).optLong("exp", -1L)
            // A missing or non-positive "exp" counts as expired. "exp" is in seconds and is scaled
            // to milliseconds before comparing with the wall clock.
            if (exp <= 0L) true else exp * 1000L < System.currentTimeMillis()
        }
    } catch (_: Exception) { true }

    fun isJwtExpired(): Boolean {
        val jwt = jwt() ?: return true
        return isExpired(jwt)
    }

    /** Blow away every active-account field. Use on sign-out. */
    fun clear() {
        val mmkv = kv()
        // KEY_HWID is left out on purpose, so the install keeps its hardware ID across sign-outs.
        listOf(
            KEY_JWT,
            KEY_PROFILE_ID,
            KEY_PROFILE_NAME,
            KEY_PROFILE_COLOR,
            KEY_OWNER_EMAIL,
        ).forEach { mmkv.removeValueForKey(it) }
    }

    /**
     * Forget a saved account by email. If the forgotten email is the
     * currently-active account, the active fields are wiped too so a
     * stale JWT is not kept.
     */
    fun forgetAccount(email: String) {
        // An empty email would match an active account that has no stored email and wipe it, so it
        // is ignored.
        if (email.isEmpty()) return
        VixAccountSlots.removeByEmail(email)
        // The active email is read after the slot is removed but before clear(), so the comparison
        // still sees the current account.
        if (ownerEmail() == email) clear()
    }

    /**
     * Switch active account by copying the slot's fields back into
     * the top-level VixAuthState keys. After this returns, every other
     * VixAuthState reader (jwt(), profileId(), profileName(), mode()) sees
     * the chosen account. Also touches the slot in VixAccountSlots.
     */
    fun activateSlot(slot: VixAccountSlots.Slot) {
        val mmkv = kv()
        mmkv.encode(KEY_JWT, slot.jwt)
        mmkv.encode(KEY_PROFILE_ID, slot.profileId)
        mmkv.encode(KEY_PROFILE_NAME, slot.profileName)
        mmkv.encode(KEY_PROFILE_COLOR, slot.profileColor)
        // Unlike storeAfterAuth, this writes the email even when it is empty, replacing any
        // previous one.
        mmkv.encode(KEY_OWNER_EMAIL, slot.ownerEmail)
        VixAccountSlots.touch(slot.ownerEmail)
    }

    // ─── Internal ─────────────────────────────────────────────────────

    private fun parseScope(token: String): String? {
        return try {
            val parts = token.split(".")
            if (parts.size < 2) return null
            val padded = parts[1].padEnd((parts[1].length + 3) / 4 * 4, '=')
            val payload = String(
                Base64.decode(padded, Base64.URL_SAFE or Base64.NO_WRAP),
                Charsets.UTF_8
            )
            // An empty "scope" becomes null, so mode() maps it to NONE.
            JSONObject(payload).optString("scope", "").takeIf { it.isNotEmpty() }
        } catch (_: Exception) { null }
    }

    enum class Mode { NONE, MASTER, MEMBER }
}
