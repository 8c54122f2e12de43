package com.belvetec.ang.vix

import android.util.Log
import com.belvetec.ang.util.HttpUtil
import org.json.JSONArray
import org.json.JSONObject

/**
 * Synchronous fetch of the "Good News" list.
 *
 * No bundled fallback copy. If the API returns zero items or fails the
 * caller gets an empty list, which [VixGoodNewsView] translates to `GONE`.
 */
object VixGoodNewsFetcher {

    /** Immutable post entry. */
    data class Post(
        val id: String,
        val title: String,
        val body: String,
        val createdAt: String,
        val url: String,
    )

    private const val TAG = "VixGoodNews"

    private const val URL = "https://news-service.example/api/good-news/list"

    /**
     * Pull the current list from the API. Returns an empty list on any
     * failure (no network, error status, malformed body) — caller treats
     * empty as "section hidden". Must be invoked off the main thread.
     * Entries without an id or body are skipped.
     */
    fun fetch(): List<Post> {
        // Every failure is turned into an empty list, so callers never see an exception from this
        // method.
        return try {
            val json = HttpUtil.getUrlContentWithUserAgent(URL, null)
            // A blank body or the literal JSON null both count as "no posts" instead of being
            // handed to the JSONObject parser.
            if (json.isNullOrBlank() || json.trim() == "null") emptyList()
            else parse(json)
        } catch (t: Throwable) {
            Log.w(TAG, "fetch failed", t)
            emptyList()
        }
    }

    private fun parse(json: String): List<Post> {
        val root = JSONObject(json)
        // A missing or non-array "items" field yields an empty list rather than an error.
        val arr: JSONArray = root.optJSONArray("items") ?: return emptyList()
        val out = ArrayList<Post>()
        for (i in 0 until arr.length()) {
            // Elements that are not objects are skipped, so one bad entry does not drop the rest.
            val o: JSONObject = arr.optJSONObject(i) ?: continue
            val id = o.optText("id")
            val title = o.optText("title")
            val body = o.optText("body")
            // Posts need both id and body. Title, created_at and url may be missing or null and
            // default to "", which the views treat as "don't show".
            if (id.isEmpty() || body.isEmpty()) continue
            out.add(
                Post(
                    id = id,
                    title = title,
                    body = body,
                    createdAt = o.optText("created_at"),
                    url = o.optText("url"),
                )
            )
        }
        return out
    }
}
