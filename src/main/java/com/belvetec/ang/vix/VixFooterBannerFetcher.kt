package com.belvetec.ang.vix

import android.util.Log
import com.belvetec.ang.util.HttpUtil
import org.json.JSONObject

/**
 * Synchronous fetch of the footer banner posts, like [VixGoodNewsFetcher]: empty on any failure,
 * entries without a body skipped. Must be invoked off the main thread.
 */
object VixFooterBannerFetcher {

    data class Post(val title: String, val body: String, val url: String, val createdAt: String)

    private const val URL = "https://news-service.example/api/footer-banner/list"

    fun fetch(): List<Post> = try {
        val json = HttpUtil.getUrlContentWithUserAgent(URL, null)
        val arr = if (json.isNullOrBlank()) null else JSONObject(json).optJSONArray("items")
        (0 until (arr?.length() ?: 0)).mapNotNull { i ->
            val o = arr!!.optJSONObject(i) ?: return@mapNotNull null
            Post(o.optString("title", ""), o.optString("body", ""), o.optString("url", ""), o.optString("created_at", ""))
                .takeIf { it.body.isNotEmpty() }
        }
    } catch (t: Throwable) {
        Log.w("VixFooterBanner", "fetch failed", t)
        emptyList()
    }
}
