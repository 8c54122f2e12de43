package com.belvetec.ang.handler

import com.belvetec.ang.dto.ProfileItem
import com.belvetec.ang.dto.SubscriptionCache
import com.belvetec.ang.dto.SubscriptionItem
import com.belvetec.ang.util.JsonUtil
import com.tencent.mmkv.MMKV
import java.util.UUID

/**
 * The app's key-value storage on MMKV: settings, stored servers (JSON, plus the raw config of CUSTOM
 * ones), the server order and selection, and subscriptions.
 */
object MmkvManager {

    private const val ID_MAIN = "MAIN"
    private const val ID_PROFILE_CONFIG = "PROFILE_CONFIG"
    private const val ID_SERVER_RAW = "SERVER_RAW"
    private const val ID_SUB = "SUB"
    private const val ID_SETTING = "SETTING"
    private const val KEY_SELECTED_SERVER = "SELECTED_SERVER"
    /**
     * JSON array of server ids in the order they were added.
     */
    private const val KEY_ANG_CONFIGS = "ANG_CONFIGS"
    private const val KEY_SUB_IDS = "SUB_IDS"

    /**
     * Stores are looked up on every access, and MMKV.initialize must have run first.
     */
    private val mainStorage get() = MMKV.mmkvWithID(ID_MAIN)
    private val profileStorage get() = MMKV.mmkvWithID(ID_PROFILE_CONFIG)
    private val serverRawStorage get() = MMKV.mmkvWithID(ID_SERVER_RAW)
    private val subStorage get() = MMKV.mmkvWithID(ID_SUB)
    private val settingsStorage get() = MMKV.mmkvWithID(ID_SETTING)

    // ─── Servers ─────────────────────────────────────────────────────

    fun getSelectServer(): String? = mainStorage.decodeString(KEY_SELECTED_SERVER)

    fun setSelectServer(guid: String) {
        mainStorage.encode(KEY_SELECTED_SERVER, guid)
    }

    /** Server ids in the order they were added. */
    fun decodeServerList(): MutableList<String> = decodeIdList(mainStorage, KEY_ANG_CONFIGS)

    fun decodeServerConfig(guid: String): ProfileItem? {
        // A blank guid returns null without a lookup.
        if (guid.isBlank()) return null
        val json = profileStorage.decodeString(guid) ?: return null
        // Malformed JSON gives null, because JsonUtil swallows parse errors.
        return JsonUtil.fromJson(json, ProfileItem::class.java)
    }

    /** Stores [config] under [guid], or under a new id when [guid] is blank; returns the id. */
    fun encodeServerConfig(guid: String, config: ProfileItem): String {
        val key = guid.ifBlank { newId() }
        profileStorage.encode(key, JsonUtil.toJson(config))
        val list = decodeServerList()
        // Storing an existing id again rewrites its JSON but keeps its place in the order.
        if (!list.contains(key)) {
            list.add(key)
            mainStorage.encode(KEY_ANG_CONFIGS, JsonUtil.toJson(list))
        }
        // The first server stored becomes the selected one.
        if (getSelectServer().isNullOrBlank()) setSelectServer(key)
        return key
    }

    fun removeServer(guid: String) {
        // The selection is cleared when its server goes, so the next server stored becomes
        // selected.
        if (getSelectServer() == guid) mainStorage.removeValueForKey(KEY_SELECTED_SERVER)
        val list = decodeServerList()
        list.remove(guid)
        mainStorage.encode(KEY_ANG_CONFIGS, JsonUtil.toJson(list))
        profileStorage.removeValueForKey(guid)
        // The raw entry is removed whether or not the server was CUSTOM.
        serverRawStorage.removeValueForKey(guid)
    }

    fun decodeServerRaw(guid: String): String? = serverRawStorage.decodeString(guid)

    fun encodeServerRaw(guid: String, config: String) {
        serverRawStorage.encode(guid, config)
    }

    // ─── Subscriptions ───────────────────────────────────────────────

    fun decodeSubscriptions(): List<SubscriptionCache> =
        decodeIdList(mainStorage, KEY_SUB_IDS).mapNotNull { id ->
            subStorage.decodeString(id)
                ?.let { JsonUtil.fromJson(it, SubscriptionItem::class.java) }
                ?.let { SubscriptionCache(id, it) }
        }

    /** Stores [item] under [guid], or under a new id when [guid] is blank; returns the id. */
    fun encodeSubscription(guid: String, item: SubscriptionItem): String {
        val key = guid.ifBlank { newId() }
        subStorage.encode(key, JsonUtil.toJson(item))
        val ids = decodeIdList(mainStorage, KEY_SUB_IDS)
        // Rewriting an existing subscription leaves the id list as it is.
        if (!ids.contains(key)) {
            ids.add(key)
            mainStorage.encode(KEY_SUB_IDS, JsonUtil.toJson(ids))
        }
        return key
    }

    // ─── Settings ────────────────────────────────────────────────────

    fun decodeSettingsString(key: String): String? = settingsStorage.decodeString(key)

    fun decodeSettingsBool(key: String, defaultValue: Boolean = false): Boolean =
        settingsStorage.decodeBool(key, defaultValue)

    fun decodeSettingsStringSet(key: String): Set<String>? = settingsStorage.decodeStringSet(key)

    fun encodeSettings(key: String, value: String?): Boolean = settingsStorage.encode(key, value)

    fun encodeSettings(key: String, value: Boolean): Boolean = settingsStorage.encode(key, value)

    fun encodeSettings(key: String, value: Long): Boolean = settingsStorage.encode(key, value)

    fun encodeSettings(key: String, value: Set<String>?): Boolean = settingsStorage.encode(key, value)

    private fun decodeIdList(storage: MMKV, key: String): MutableList<String> {
        // An absent or unreadable list reads as empty, so callers can always add to it and write
        // it back.
        val json = storage.decodeString(key) ?: return mutableListOf()
        return JsonUtil.fromJson(json, Array<String>::class.java)?.toMutableList() ?: mutableListOf()
    }

    /**
     * A UUID's 36 chars minus its 4 dashes gives 32 hex chars.
     */
    private fun newId(): String = UUID.randomUUID().toString().replace("-", "")
}
