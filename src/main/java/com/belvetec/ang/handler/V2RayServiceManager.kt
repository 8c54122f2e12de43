package com.belvetec.ang.handler

import android.content.Context
import android.util.Log
import android.widget.Toast
import com.belvetec.ang.dto.ProfileItem
import com.belvetec.ang.enums.EConfigType
import com.belvetec.ang.vix.VixKillSwitch
import com.belvetec.ang.vix.VixSocksAuth
import com.belvetec.ang.vix.VixTrafficStats
import com.belvetec.ang.vix.XrayConfigSanitizer
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import org.json.JSONArray
import org.json.JSONObject
import xray.XrayCore

/**
 * Starts and stops the proxy core with the selected server and publishes whether it runs.
 */
object V2RayServiceManager {

    private const val TAG = "V2RayServiceManager"

    private val _running = MutableStateFlow(false)
    val running: StateFlow<Boolean> = _running.asStateFlow()

    /**
     * Builds the core config of the selected server (a local SOCKS inbound with fresh [VixSocksAuth]
     * credentials), pins its fingerprints, starts the core and the traffic stats. Shows why on
     * screen and returns false when it can't; starts nothing while [VixKillSwitch] holds.
     */
    fun startVService(context: Context): Boolean {
        // While the kill switch holds, this returns false without a toast.
        if (VixKillSwitch.isKilled()) return false
        val guid = MmkvManager.getSelectServer()
        val item = guid?.let { MmkvManager.decodeServerConfig(it) }
        // This also covers a selected id whose stored config is gone or unreadable.
        if (guid == null || item == null) {
            Toast.makeText(context, "Нет сервера: обновите подписку", Toast.LENGTH_LONG).show()
            return false
        }
        // Must run before buildConfig, which reads these fresh credentials through
        // VixSocksAuth.current().
        VixSocksAuth.regenerate()
        val config = if (item.configType == EConfigType.CUSTOM) {
            // A CUSTOM config is used as stored, so the generated SOCKS inbound and credentials
            // are not in it.
            MmkvManager.decodeServerRaw(guid).orEmpty()
        } else {
            buildConfig(item).toString()
        }
        try {
            // Every config passes through XrayConfigSanitizer before the core gets it.
            XrayCore.start(XrayConfigSanitizer.sanitizeString(config))
        } catch (e: Exception) {
            Log.w(TAG, "core start failed", e)
            Toast.makeText(context, "Не удалось запустить подключение", Toast.LENGTH_LONG).show()
            return false
        }
        // Stats and the running flag change only after the core started without throwing.
        VixTrafficStats.start()
        _running.value = true
        return true
    }

    @Suppress("UNUSED_PARAMETER")
    fun stopVService(context: Context) {
        XrayCore.stop()
        VixTrafficStats.stop()
        _running.value = false
    }

    /** Bytes the core counted for [tag] in direction [link] since the last query. */
    fun queryStats(tag: String, link: String): Long = XrayCore.queryStats(tag, link)

    private fun buildConfig(item: ProfileItem): JSONObject {
        val auth = VixSocksAuth.current()
        // Listens on loopback only and requires the current username and password.
        val socks = JSONObject()
            .put("tag", "socks")
            .put("listen", "127.0.0.1")
            .put("port", auth.port)
            .put("protocol", "socks")
            .put("settings", JSONObject()
                .put("auth", "password")
                .put("udp", true)
                .put("accounts", JSONArray().put(JSONObject().put("user", auth.username).put("pass", auth.password))))
        val security = JSONObject().put("serverName", item.sni).put("fingerprint", item.fingerprint)
        // publicKey and shortId are added only for reality. tls gets just serverName and
        // fingerprint.
        if (item.security == "reality") security.put("publicKey", item.publicKey).put("shortId", item.shortId)
        val stream = JSONObject().put("network", item.network).put("security", item.security)
        // Any other security value adds no settings block.
        when (item.security) {
            "reality" -> stream.put("realitySettings", security)
            "tls" -> stream.put("tlsSettings", security)
        }
        // The uuid from the link becomes the VLESS user id, and encryption is always none.
        val user = JSONObject().put("id", item.password).put("encryption", "none").put("flow", item.flow)
        val proxy = JSONObject()
            .put("tag", ProfileItem.TAG_PROXY)
            .put("protocol", "vless")
            .put("settings", JSONObject().put("vnext", JSONArray().put(JSONObject()
                .put("address", item.server).put("port", item.serverPort).put("users", JSONArray().put(user)))))
            .put("streamSettings", stream)
        // direct is the second outbound. The first one, proxy, is the core's default outbound.
        val direct = JSONObject().put("tag", ProfileItem.TAG_DIRECT).put("protocol", "freedom")
        return JSONObject()
            .put("remarks", item.remarks)
            .put("inbounds", JSONArray().put(socks))
            .put("outbounds", JSONArray().put(proxy).put(direct))
    }
}
