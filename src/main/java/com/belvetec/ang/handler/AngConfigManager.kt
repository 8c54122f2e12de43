package com.belvetec.ang.handler

import android.util.Base64
import android.util.Log
import com.belvetec.ang.dto.ProfileItem
import com.belvetec.ang.dto.SubscriptionCache
import com.belvetec.ang.dto.SubscriptionItem
import com.belvetec.ang.enums.EConfigType
import com.belvetec.ang.vix.VixSubscriptionFetcher
import java.io.IOException
import java.net.URI
import java.net.URLDecoder
import org.json.JSONObject

/**
 * Imports servers: share links (`vless://`), a whole core config (stored as [EConfigType.CUSTOM]),
 * or a subscription URL whose body lists the links. Blocking; call off the main thread.
 */
object AngConfigManager {

    private const val TAG = "AngConfigManager"

    /**
     * Imports [server]. An http(s) URL is fetched at once and stored as a subscription (a URL already
     * stored is updated, not added twice); other text is parsed as server links for [subid], replacing
     * that subscription's servers unless [append]. Returns (servers added, subscriptions added). A
     * failed subscription fetch throws and stores nothing.
     */
    fun importBatchConfig(server: String?, subid: String, append: Boolean): Pair<Int, Int> {
        val text = server?.trim().orEmpty()
        // Null, empty or all-whitespace input imports nothing.
        if (text.isEmpty()) return 0 to 0
        if (text.startsWith("http://") || text.startsWith("https://")) {
            // The match is on the exact trimmed URL, so a URL that differs only in its query or a
            // trailing slash counts as a new subscription.
            val existing = MmkvManager.decodeSubscriptions().firstOrNull { it.subscription.url == text }
            // A blank guid makes encodeSubscription assign a new id, and it does so only after a
            // successful fetch.
            val sub = existing ?: SubscriptionCache("", SubscriptionItem(remarks = remarksOf(text), url = text))
            // The subscription count is 1 only for a URL not stored before. If the fetch throws,
            // nothing is stored.
            return updateConfigViaSub(sub) to (if (existing == null) 1 else 0)
        }
        val items = parseBatch(text)
        if (items.isEmpty()) return 0 to 0
        // Old servers go only after something parsed, so a paste with no valid line keeps them.
        if (!append) removeServersOf(subid)
        items.forEach { store(it.copy(subscriptionId = subid), rawOf(it, text)) }
        return items.size to 0
    }

    /**
     * Fetches [sub] (with the HWID headers), decodes the body (base64 or plain, one link a line) and
     * replaces the subscription's servers; returns how many it now has. A failed fetch throws.
     */
    fun updateConfigViaSub(sub: SubscriptionCache): Int {
        val result = VixSubscriptionFetcher.fetch(sub.subscription.url)
        if (result.status != VixSubscriptionFetcher.Status.OK) {
            throw IOException("subscription ${result.status}: ${result.errorMessage.orEmpty()}")
        }
        val body = decodeBody(result.body)
        val items = parseBatch(body)
        // The subscription is stored only after a good fetch, and its id then tags the new
        // servers.
        val subId = MmkvManager.encodeSubscription(sub.guid, sub.subscription)
        // This runs even when the body parsed to no servers, which leaves the subscription empty.
        removeServersOf(subId)
        items.forEach { store(it.copy(subscriptionId = subId), rawOf(it, body)) }
        Log.i(TAG, "subscription updated: ${items.size} servers")
        return items.size
    }

    private fun parseBatch(text: String): List<ProfileItem> {
        // A body starting with `{` is taken as one whole config, never as a list of links.
        if (text.trimStart().startsWith("{")) {
            return listOfNotNull(parseCustom(text))
        }
        // Each line parses on its own, so a malformed or non-vless line is dropped rather than
        // failing the batch.
        return text.lines().mapNotNull { line -> runCatching { parseVless(line.trim()) }.getOrNull() }
    }

    /** A whole JSON config: kept raw, named after its `remarks` when it has one. */
    private fun parseCustom(text: String): ProfileItem? {
        val json = runCatching { JSONObject(text) }.getOrNull() ?: return null
        // JSON without an outbounds array is not taken as a config.
        if (json.optJSONArray("outbounds") == null) return null
        return ProfileItem(EConfigType.CUSTOM, remarks = json.optString("remarks", "custom"))
    }

    /** `vless://uuid@host:port?type=..&security=..&sni=..&fp=..&pbk=..&sid=..&flow=..#remarks` */
    private fun parseVless(line: String): ProfileItem? {
        if (!line.startsWith("vless://")) return null
        val uri = URI(line)
        // Only pairs containing '=' count. Values are URL-decoded but keys are not, and a repeated
        // key keeps its last value.
        val query = uri.rawQuery.orEmpty().split('&').filter { it.contains('=') }.associate {
            it.substringBefore('=') to URLDecoder.decode(it.substringAfter('='), "UTF-8")
        }
        // URI.port is -1 when the link has no port, so such a line is rejected along with a
        // missing host or uuid.
        if (uri.host.isNullOrEmpty() || uri.port <= 0 || uri.userInfo.isNullOrEmpty()) return null
        return ProfileItem(
            EConfigType.VLESS,
            remarks = uri.fragment.orEmpty(),
            server = uri.host,
            serverPort = uri.port,
            password = uri.userInfo,
            flow = query["flow"].orEmpty(),
            network = query["type"] ?: "tcp",
            security = query["security"].orEmpty(),
            sni = query["sni"].orEmpty(),
            fingerprint = query["fp"].orEmpty(),
            publicKey = query["pbk"].orEmpty(),
            shortId = query["sid"].orEmpty(),
        )
    }

    /**
     * Only CUSTOM items keep the full text they were parsed from.
     */
    private fun rawOf(item: ProfileItem, text: String): String? =
        if (item.configType == EConfigType.CUSTOM) text else null

    private fun store(item: ProfileItem, raw: String?) {
        val guid = MmkvManager.encodeServerConfig("", item)
        if (raw != null) MmkvManager.encodeServerRaw(guid, raw)
    }

    private fun removeServersOf(subId: String) {
        MmkvManager.decodeServerList()
            .filter { MmkvManager.decodeServerConfig(it)?.subscriptionId == subId }
            .forEach { MmkvManager.removeServer(it) }
    }

    /** Subscription bodies are base64 of the link list, or the list itself. */
    private fun decodeBody(body: String): String {
        val trimmed = body.trim()
        // Text already holding a link or starting with `{` is used as it is. Anything else is
        // tried as base64 and kept unchanged when decoding fails.
        if (trimmed.contains("://") || trimmed.startsWith("{")) return trimmed
        return runCatching { String(Base64.decode(trimmed, Base64.DEFAULT), Charsets.UTF_8) }
            .getOrDefault(trimmed)
    }

    /**
     * A new subscription is named after its URL's host, or gets no name when there is none.
     */
    private fun remarksOf(url: String): String = runCatching { URI(url).host }.getOrNull().orEmpty()
}
