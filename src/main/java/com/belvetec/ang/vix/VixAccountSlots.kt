package com.belvetec.ang.vix

import com.tencent.mmkv.MMKV
import org.json.JSONArray
import org.json.JSONObject

/**
 * Multi-account storage: MMKV-based list of signed-in accounts.
 * Each slot carries its own JWT + profile summary so user can switch
 * between accounts.
 *
 * Storage model: one MMKV key "slots" → encoded JSON array of slots.
 */
object VixAccountSlots {

    private const val KEY_SLOTS = "slots"
    private const val MMKV_ID = "vix_v5_accounts"

    /**
     * Resolved on every access rather than cached, so each call asks MMKV for the instance with
     * this ID.
     */
    private val kv: MMKV
        get() = MMKV.mmkvWithID(MMKV_ID)

    data class Slot(
        val jwt: String,
        val profileId: Int,
        val profileName: String,
        val profileColor: String,
        val ownerEmail: String,
        val subUrl: String,
        val vixCode: String,
        /** Time of the last upsert/touch for this slot; list() is sorted by it,
         *  newest first. */
        val lastActiveMs: Long,
        /** URL аватарки (profile.avatar_url). Null — нет аватарки. */
        val avatarUrl: String? = null
    ) {
        fun isValidNow(): Boolean = jwt.isNotEmpty() && !VixAuthState.isExpired(jwt)
    }

    fun list(): List<Slot> {
        // Any parse failure yields an empty list instead of an exception, so callers cannot tell
        // corrupt storage from no accounts.
        val raw = kv.decodeString(KEY_SLOTS) ?: return emptyList()
        return try {
            val arr = JSONArray(raw)
            buildList {
                for (i in 0 until arr.length()) {
                    // Non-object array entries are skipped; missing fields fall back to optX
                    // defaults (empty string, 0).
                    val o = arr.optJSONObject(i) ?: continue
                    add(
                        Slot(
                            jwt = o.optString("jwt"),
                            profileId = o.optInt("profile_id"),
                            profileName = o.optString("profile_name"),
                            profileColor = o.optString("profile_color"),
                            ownerEmail = o.optString("owner_email"),
                            subUrl = o.optString("sub_url"),
                            vixCode = o.optString("vix_code"),
                            lastActiveMs = o.optLong("last_active_ms"),
                            avatarUrl = o.optString("avatar_url").ifEmpty { null }
                        )
                    )
                }
            }.sortedByDescending { it.lastActiveMs }
        } catch (_: Throwable) {
            emptyList()
        }
    }

    /**
     * Filters out slots whose JWT is empty or expired; list() still returns them.
     */
    fun listValid(): List<Slot> = list().filter { it.isValidNow() }

    /** Add or replace slot by ownerEmail. New slot moves to top.
     *
     *  subUrl / vixCode опциональны: если не переданы или пусты —
     *  сохраняется значение прежнего слота с тем же ownerEmail.
     *
     *  avatarUrl читается из profile.avatar_url; если его нет —
     *  сохраняется прошлое значение слота. */
    fun upsert(
        jwt: String,
        profile: JSONObject,
        ownerEmail: String?,
        subUrl: String? = null,
        vixCode: String? = null
    ) {
        // Email is trimmed before storing and matching, so " a@b " and "a@b" share one slot; the
        // match stays case-sensitive.
        val trimmedOwner = ownerEmail?.trim().orEmpty()
        if (trimmedOwner.isEmpty()) return
        if (jwt.isEmpty()) return
        // Read-modify-write with no locking: concurrent upserts can lose one of the writes.
        val existing = list()
        // Replace existing slot with same ownerEmail.
        val toReplace = existing.find { it.ownerEmail == trimmedOwner }
        val profileIdInt = profile.optInt("id")
        val profileName = profile.optString("display_name")
        val profileColor = profile.optString("avatar_color")
        // Не затираем существующий код/url старого слота пустым значением
        val keepSubUrl = subUrl?.takeIf { it.isNotEmpty() } ?: toReplace?.subUrl ?: ""
        val keepVixCode = vixCode?.takeIf { it.isNotEmpty() } ?: toReplace?.vixCode ?: ""
        val newSlot = Slot(
            jwt = jwt,
            profileId = profileIdInt,
            profileName = profileName,
            profileColor = profileColor,
            ownerEmail = trimmedOwner,
            subUrl = keepSubUrl,
            vixCode = keepVixCode,
            lastActiveMs = System.currentTimeMillis(),
            // Есть avatar_url → берём; иначе прошлый кэш
            avatarUrl = profile.optText("avatar_url")
                .ifEmpty { null } ?: toReplace?.avatarUrl
        )
        // Drops every slot with this email, so duplicates collapse to the single new slot.
        val others = existing.filterNot { it.ownerEmail == trimmedOwner }
        val merged = listOf(newSlot) + others
        save(merged)
    }

    /** Remove all slots with the given ownerEmail. */
    fun removeByEmail(email: String) {
        if (email.isEmpty()) return
        val filtered = list().filterNot { it.ownerEmail == email }
        save(filtered)
    }

    /** Bump last-active timestamp and move the slot to the top. */
    fun touch(email: String) {
        // Only the first matching slot is moved; the timestamp bump keeps it on top after list()
        // re-sorts.
        if (email.isEmpty()) return
        val slots = list().toMutableList()
        val idx = slots.indexOfFirst { it.ownerEmail == email }
        if (idx < 0) return
        val bumped = slots.removeAt(idx).copy(lastActiveMs = System.currentTimeMillis())
        slots.add(0, bumped)
        save(slots)
    }

    /** One-shot migration: if storage empty but VixAuthState has active
     *  legacy session, register it as first slot. Idempotent. */
    fun migrateFromLegacyIfNeeded() {
        // Any stored slot, valid or not, stops the migration, which makes repeated calls a no-op.
        if (list().isNotEmpty()) return
        val jwt = VixAuthState.jwt() ?: return
        // Returns from the whole function when the legacy email is empty.
        val ownerEmail = VixAuthState.ownerEmail().ifEmpty { return }
        val profile = JSONObject().apply {
            put("id", VixAuthState.profileId())
            put("display_name", VixAuthState.profileName())
            put("avatar_color", VixAuthState.profileColor())
        }
        // subUrl and vixCode are not passed, so the migrated slot stores them as empty strings.
        upsert(jwt, profile, ownerEmail)
    }

    private fun save(slots: List<Slot>) {
        val arr = JSONArray()
        slots.forEach { s ->
            val o = JSONObject().apply {
                put("jwt", s.jwt)
                put("profile_id", s.profileId)
                put("profile_name", s.profileName)
                put("profile_color", s.profileColor)
                put("owner_email", s.ownerEmail)
                put("sub_url", s.subUrl)
                put("vix_code", s.vixCode)
                put("last_active_ms", s.lastActiveMs)
                // avatar_url пишем только если он есть
                if (!s.avatarUrl.isNullOrEmpty()) put("avatar_url", s.avatarUrl)
            }
            arr.put(o)
        }
        kv.encode(KEY_SLOTS, arr.toString())
    }
}
