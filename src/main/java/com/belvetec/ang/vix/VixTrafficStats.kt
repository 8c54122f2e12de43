package com.belvetec.ang.vix

import android.net.TrafficStats
import android.util.Log
import com.belvetec.ang.AngApplication
import com.belvetec.ang.handler.V2RayServiceManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Live traffic statistics for the app's UID.
 *
 * Polls `TrafficStats.getUidRxBytes` / `getUidTxBytes` every
 * [POLL_INTERVAL_MS] and emits a [Snapshot] flow with per-second
 * rates, the session byte total and the session uptime.
 *
 * Counters reset to 0 on every [start] so a reconnect shows fresh
 * totals.
 *
 * Thread safety: [start] / [stop] are mutually exclusive via
 * `@Synchronized` so a rapid connect → disconnect flip can't
 * leak a second polling coroutine alongside the new one.
 *
 * Checkpoints (start values, first tick) go to [VixDebugLog].
 */
object VixTrafficStats {

    private const val TAG = "VixTrafficStats"
    private const val POLL_INTERVAL_MS = 2_000L

    data class Snapshot(
        val uplinkBps: Long,
        val downlinkBps: Long,
        val sessionTotalBytes: Long,
        val uptimeMs: Long,
    ) {
        companion object {
            val ZERO = Snapshot(0L, 0L, 0L, 0L)
        }
    }

    private val _stats = MutableStateFlow(Snapshot.ZERO)
    val stats: StateFlow<Snapshot> = _stats

    private var pollJob: Job? = null
    private var scope: CoroutineScope? = null
    private var sessionStartMs: Long = 0L
    private var sessionTotalBytes: Long = 0L
    private var lastRx: Long = 0L
    private var lastTx: Long = 0L
    private var baselineRx: Long = 0L
    private var baselineTx: Long = 0L

    @Synchronized
    fun start() {
        // A second start while polling is a no-op, so session totals are not reset mid-session.
        if (pollJob?.isActive == true) return

        _stats.value = Snapshot.ZERO
        sessionStartMs = System.currentTimeMillis()
        sessionTotalBytes = 0L

        val myUid = android.os.Process.myUid()
        // Negative readings (unsupported on the device) are clamped to 0 so the first tick's delta
        // stays non-negative.
        val rxStart = TrafficStats.getUidRxBytes(myUid).coerceAtLeast(0L)
        val txStart = TrafficStats.getUidTxBytes(myUid).coerceAtLeast(0L)
        baselineRx = rxStart
        baselineTx = txStart
        lastRx = rxStart
        lastTx = txStart

        // Debug logging must never abort start(), so every failure here is swallowed.
        try {
            VixDebugLog.checkpoint(
                AngApplication.application,
                "VixTrafficStats.start",
                "uid=$myUid baselineRx=$rxStart baselineTx=$txStart",
            )
        } catch (e: Throwable) {
        }

        // A fresh scope per session; SupervisorJob keeps one failed child from cancelling the
        // scope.
        val s = CoroutineScope(SupervisorJob() + Dispatchers.IO)
        scope = s

        pollJob = s.launch {
            var lastTickMs = System.currentTimeMillis()
            var tickCount = 0
            while (isActive) {
                // The first sample is taken one interval after start, so the flow stays at ZERO
                // for the first two seconds.
                delay(POLL_INTERVAL_MS)
                val now = System.currentTimeMillis()
                // Guards against a zero or backwards wall-clock step so the rate division never
                // divides by zero or goes negative; a late tick (e.g. 3,000 ms) divides by 3.0
                // rather than the nominal 2.0.
                val dtSec = ((now - lastTickMs) / 1000.0).coerceAtLeast(0.001)
                lastTickMs = now

                // Any failure in a tick is logged and skipped, so the loop keeps polling instead
                // of ending the job.
                try {
                    val uid = android.os.Process.myUid()
                    val rxNow = TrafficStats.getUidRxBytes(uid).coerceAtLeast(0L)
                    val txNow = TrafficStats.getUidTxBytes(uid).coerceAtLeast(0L)
                    // A counter that drops (counter reset or an unsupported reading clamped to 0)
                    // yields a zero delta for that tick instead of a negative rate, and the cursor
                    // below resumes from the new value.
                    val rxDelta = (rxNow - lastRx).coerceAtLeast(0L)
                    val txDelta = (txNow - lastTx).coerceAtLeast(0L)
                    lastRx = rxNow
                    lastTx = txNow

                    // Counts only ticks whose reads succeeded, so the first-tick checkpoint fires
                    // on the first usable sample.
                    tickCount++
                    if (tickCount == 1) {
                        try {
                            VixDebugLog.checkpoint(
                                AngApplication.application,
                                "VixTrafficStats.firstTick",
                                "up=$txDelta down=$rxDelta cumRx=$rxNow cumTx=$txNow",
                            )
                        } catch (e: Throwable) {
                        }
                    }

                    // Only this coroutine writes sessionTotalBytes and the cursors while it runs;
                    // stop() resets the total from another thread.
                    sessionTotalBytes += (txDelta + rxDelta)

                    // Example: 500,000 bytes sent over 2.0 s gives 250,000 bytes per second.
                    val uplinkBps = (txDelta / dtSec).toLong().coerceAtLeast(0L)
                    val downlinkBps = (rxDelta / dtSec).toLong().coerceAtLeast(0L)
                    val uptime = now - sessionStartMs

                    _stats.value = Snapshot(
                        uplinkBps = uplinkBps,
                        downlinkBps = downlinkBps,
                        sessionTotalBytes = sessionTotalBytes,
                        uptimeMs = uptime,
                    )

                } catch (e: Throwable) {
                    Log.w(TAG, "Poll tick failed", e)
                }
            }
        }
    }

    @Synchronized
    fun stop() {
        // Cancelling pollJob explicitly means a {stop()} immediately
        // followed by a {start()} can never leave the old coroutine
        // racing the new one over `sessionTotalBytes` and the
        // `lastRx`/`lastTx` cursor.
        pollJob?.cancel()
        pollJob = null
        scope = null
        // The byte cursors and baselines are left as they are; start() overwrites them before
        // polling begins.
        sessionStartMs = 0L
        sessionTotalBytes = 0L
        // Observers see ZERO right away rather than the last rate after a disconnect.
        _stats.value = Snapshot.ZERO
    }

    /**
     * Sums the core's uplink/downlink counters over every tag from
     * [resolveActiveTags] and logs the tags that reported bytes.
     * Returns (uplink, downlink).
     */
    private fun drainAllLinks(): Pair<Long, Long> {
        val tags = resolveActiveTags()
        val nonzero = StringBuilder()
        var totalUp = 0L
        var totalDown = 0L
        for (tag in tags) {
            val up = safeQuery(tag, "uplink")
            val down = safeQuery(tag, "downlink")
            totalUp += up
            totalDown += down
            // Zero totals are still summed; the test only keeps silent tags out of the log line.
            if (up <= 0L && down <= 0L) continue
            nonzero.append("$tag=$up/$down ")
        }
        // Logs only when some tag reported bytes, so idle drains write nothing.
        if (nonzero.isNotEmpty()) {
            Log.i(
                TAG,
                "drainAllLinks tags=${tags.joinToString(",")} nonzero=$nonzero total=$totalUp/$totalDown",
            )
            try {
                VixDebugLog.checkpoint(
                    AngApplication.application,
                    "VixTrafficStats.nonzero",
                    "$nonzero total=$totalUp/$totalDown",
                )
            } catch (e: Throwable) {
            }
        }
        return totalUp to totalDown
    }

    /**
     * Resolve the full set of outbound tags to walk on a drain.
     *
     * Sources:
     *   1. The selected profile's `allOutboundTags`.
     *   2. For CUSTOM profiles, the `tag` of every entry in the
     *      stored raw config's `outbounds` array.
     *   3. A fixed set of known tag names, always added.
     *
     * Insertion order is kept and duplicates are removed.
     */
    private fun resolveActiveTags(): Set<String> {
        // A linked set keeps insertion order for the log output and drops tags already added from
        // an earlier source.
        val out = linkedSetOf<String>()
        try {
            val serverId = com.belvetec.ang.handler.MmkvManager.getSelectServer()
            if (!serverId.isNullOrBlank()) {
                val item = com.belvetec.ang.handler.MmkvManager.decodeServerConfig(serverId)
                item?.allOutboundTags?.let { out.addAll(it) }
                // CUSTOM profiles: also read the tags from the stored
                // raw config, skipping malformed or blank entries.
                if (item?.configType == com.belvetec.ang.enums.EConfigType.CUSTOM) {
                    try {
                        val raw = com.belvetec.ang.handler.MmkvManager.decodeServerRaw(serverId)
                        if (!raw.isNullOrBlank()) {
                            val obj = com.belvetec.ang.util.JsonUtil.parseString(raw)
                                ?.asJsonObject
                            val outbounds = obj?.getAsJsonArray("outbounds")
                            outbounds?.forEach {
                                // A malformed entry (not an object, or a non-string tag) is
                                // skipped without stopping the walk over the rest.
                                runCatching {
                                    val o = it.asJsonObject
                                    if (o.has("tag") && !o.get("tag").isJsonNull) {
                                        val tag = o.get("tag").asString
                                        if (!tag.isNullOrBlank()) out.add(tag)
                                    }
                                }
                            }
                        }
                    } catch (t: Throwable) {
                        Log.w(TAG, "parse raw CUSTOM outbounds failed", t)
                    }
                }
            }
        } catch (t: Throwable) {
            // A failed profile lookup still falls through to the fixed tags, so the result is
            // never empty.
            Log.w(TAG, "resolveActiveTags profile lookup failed", t)
        }

        // Always include these known tag names, even when the
        // profile doesn't list them.
        out.add("proxy")
        out.add("direct")
        out.add("to-helsinki")
        out.add("proxy1")
        return out
    }

    /**
     * Any failure from the stats query counts as 0 bytes so one bad tag cannot break the whole
     * drain.
     */
    private fun safeQuery(tag: String, link: String): Long {
        return try {
            V2RayServiceManager.queryStats(tag, link)
        } catch (t: Throwable) {
            Log.w(TAG, "queryStats($tag, $link) threw", t)
            0L
        }
    }
}
