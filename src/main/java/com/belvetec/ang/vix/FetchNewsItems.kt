package com.belvetec.ang.vix

import android.util.Log
import com.belvetec.ang.util.HttpUtil
import org.json.JSONObject

/**
 * Synchronous fetch of a news-service list at [url]: each object of its "items" array through
 * [item], which returns null to skip one. Empty on any failure (logged under [tag]). Must be
 * invoked off the main thread.
 */
internal fun <T : Any> fetchNewsItems(url: String, tag: String, item: (JSONObject) -> T?): List<T> = try {
    // A non-2xx answer arrives as null and is treated like an empty body.
    val json = HttpUtil.getUrlContentWithUserAgent(url, null)
    // A missing items array yields an empty list rather than an error.
    val arr = if (json.isNullOrBlank()) null else JSONObject(json).optJSONArray("items")
    (0 until (arr?.length() ?: 0)).mapNotNull { i -> arr!!.optJSONObject(i)?.let(item) }
} catch (t: Throwable) {
    // Throwable is caught, so bad JSON and network errors both end as an empty list.
    Log.w(tag, "fetch failed", t)
    emptyList()
}

/** The string at [key], or "" where it is absent or JSON null (optString reads null as "null"). */
internal fun JSONObject.optText(key: String): String = if (isNull(key)) "" else optString(key)
