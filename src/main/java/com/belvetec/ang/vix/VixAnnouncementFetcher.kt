package com.belvetec.ang.vix

import android.util.Log
import com.belvetec.ang.util.HttpUtil
import org.json.JSONObject

/**
 * Synchronous fetch of the current announcement shown in the main screen's banner. Null when there
 * is none or on any failure; must be invoked off the main thread.
 */
object VixAnnouncementFetcher {

    data class Announcement(val title: String, val body: String)

    private const val URL = "https://news-service.example/api/announcement"

    fun fetch(): Announcement? = try {
        // A non-2xx answer arrives as null and, like a blank body, means no announcement.
        val json = HttpUtil.getUrlContentWithUserAgent(URL, null)
        if (json.isNullOrBlank()) null
        else JSONObject(json).let { o ->
            // An announcement needs a body; the title is optional.
            Announcement(o.optText("title"), o.optText("body")).takeIf { it.body.isNotEmpty() }
        }
    } catch (t: Throwable) {
        // Throwable is caught, so bad JSON and network errors both give null.
        Log.w("VixAnnouncement", "fetch failed", t)
        null
    }
}
