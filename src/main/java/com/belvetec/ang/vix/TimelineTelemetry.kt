/*
 * Records the timing of a download that may be retried and serialises it as one JSON event. Each
 * attempt begins with start(), which resets the per-attempt fields. tick() stamps the first moment
 * progress crosses each quarter of the total. attemptFailed() or success() then appends that
 * attempt's JSON record. failed() marks the whole session, and toJsonString() builds the final
 * report. All times come from SystemClock.elapsedRealtime, so they are monotonic and unaffected by
 * wall-clock changes.
 */
package com.belvetec.ang.vix

import android.os.SystemClock
import org.json.JSONArray
import org.json.JSONObject

internal class TimelineTelemetry(val versionFrom: String, val versionTo: String, val url: String) {
    private val createdAt = SystemClock.elapsedRealtime()
    private var outcome = "in_progress"
    private var failReason = ""
    private var attemptsTried = 0
    private val attempts = mutableListOf<JSONObject>()

    private var currentTotal = 0L
    private var currentStartMs = 0L
    // Timestamps at 0%, 25%, 50%, 75% and 100% of the current attempt; -1 if not reached
    private val currentStamps = LongArray(5) { -1L }
    private var currentMaxQuartileSeen = -1

    fun start(total: Long) {
        currentTotal = total
        currentStartMs = SystemClock.elapsedRealtime()
        currentStamps.fill(-1L)
        currentStamps[0] = currentStartMs
        currentMaxQuartileSeen = 0
        attemptsTried++
    }

    fun tick(bytesRead: Long, total: Long) {
        // A total of zero or less is ignored, which avoids dividing by it.
        if (total <= 0) return
        // Example: 600 of 1000 bytes gives 60.0, which is quartile 2. If the highest seen so far
        // was 0, only stamps[2] is written and stamps[1] stays -1, because a jump over a boundary
        // is not back-filled.
        val pct = (bytesRead * 100.0 / total)
        val quartile = when {
            pct >= 100 -> 4
            pct >= 75  -> 3
            pct >= 50  -> 2
            pct >= 25  -> 1
            else       -> 0
        }
        if (quartile > currentMaxQuartileSeen) {
            currentStamps[quartile] = SystemClock.elapsedRealtime()
            currentMaxQuartileSeen = quartile
        }
    }

    /**
     * Uses the caller's attemptNum rather than attemptsTried, and records only the highest
     * quartile reached, without the per-quarter timings that success() includes.
     */
    fun attemptFailed(attemptNum: Int, reason: String) {
        attempts.add(JSONObject().apply {
            put("attempt", attemptNum)
            put("outcome", "failed")
            put("reason", reason)
            put("total_bytes", currentTotal)
            put("max_quartile_reached", currentMaxQuartileSeen)
            put("elapsed_ms", SystemClock.elapsedRealtime() - currentStartMs)
        })
    }
    fun success() {
        outcome = "success"
        attempts.add(buildAttemptSummary("success"))
    }
    /**
     * Sets only the session outcome and reason and appends no attempt record.
     */
    fun failed(reason: String) { outcome = "failed"; failReason = reason }

    private fun buildAttemptSummary(outcomeStr: String): JSONObject {
        return JSONObject().apply {
            put("attempt", attemptsTried)
            put("outcome", outcomeStr)
            put("total_bytes", currentTotal)
            put("quartile_offsets_ms", JSONArray().apply {
                currentStamps.forEach { ts -> put(if (ts < 0) -1L else ts - currentStartMs) }
            })
            // Average throughput in KB/s for each quarter of the download
            val bw = JSONArray()
            if (currentTotal > 0) {
                val szPerQuartile = currentTotal / 4.0
                for (i in 1..4) {
                    val fromMs = currentStamps[i-1]
                    val toMs = currentStamps[i]
                    // Each quarter is taken as exactly a quarter of currentTotal. Example:
                    // 4,194,304 bytes gives 1024 KB per quarter, and stamps at 0 and 2000 ms give
                    // 512 KB/s. A missing or non-increasing stamp yields -1, and a total of zero
                    // or less leaves the array empty.
                    if (fromMs >= 0 && toMs >= 0 && toMs > fromMs) {
                        val durSec = (toMs - fromMs) / 1000.0
                        val sizeKb = szPerQuartile / 1024.0
                        bw.put((sizeKb / durSec).toInt())
                    } else bw.put(-1)
                }
            }
            put("quartile_bandwidth_kbps", bw)
            put("elapsed_ms", SystemClock.elapsedRealtime() - currentStartMs)
        }
    }

    fun toJsonString(): String = JSONObject().apply {
        put("event", "DOWNLOAD_TIMELINE")
        put("version_from", versionFrom); put("version_to", versionTo); put("url", url)
        // fail_reason appears only while outcome is still "failed". A later success() overwrites
        // outcome and hides the stored reason.
        put("outcome", outcome); if (outcome == "failed") put("fail_reason", failReason)
        put("attempts_tried", attemptsTried)
        put("attempts", JSONArray(attempts))
        put("total_session_ms", SystemClock.elapsedRealtime() - createdAt)
    }.toString()
}
