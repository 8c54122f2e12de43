/*
 * Stand-in for the proxy core (the Xray library the app would embed as native code), which cannot be
 * had here. It checks the JSON config it is given, holds the running state and the config, and keeps
 * a traffic counter per outbound tag and direction for stats queries. It moves no traffic.
 */
package xray

import org.json.JSONObject

object XrayCore {

    @Volatile
    var isRunning: Boolean = false
        private set

    /** The config of the running (or last) start, as the core received it. */
    @Volatile
    var config: String? = null
        private set

    private val counters = HashMap<String, Long>()

    /** Starts with [configJson]; throws IllegalArgumentException when it does not parse or lacks inbounds/outbounds. */
    @Synchronized
    fun start(configJson: String) {
        val json = runCatching { JSONObject(configJson) }
            .getOrElse { throw IllegalArgumentException("config is not JSON", it) }
        val inbounds = json.optJSONArray("inbounds")
        val outbounds = json.optJSONArray("outbounds")
        require(inbounds != null && inbounds.length() > 0) { "config has no inbounds" }
        require(outbounds != null && outbounds.length() > 0) { "config has no outbounds" }
        counters.clear()
        for (i in 0 until outbounds.length()) {
            val tag = outbounds.optJSONObject(i)?.optString("tag").orEmpty()
            if (tag.isNotEmpty()) {
                counters["$tag>uplink"] = 0L
                counters["$tag>downlink"] = 0L
            }
        }
        config = configJson
        isRunning = true
    }

    @Synchronized
    fun stop() {
        isRunning = false
    }

    /** Bytes counted for [tag] in direction [link] ("uplink"/"downlink") since the last query; 0 for an unknown tag. */
    @Synchronized
    fun queryStats(tag: String, link: String): Long {
        // Nothing here adds to the counters, so this always returns 0, unlike the real core, which
        // counts traffic.
        val key = "$tag>$link"
        val value = counters[key] ?: return 0L
        counters[key] = 0L
        return value
    }
}
