package com.belvetec.ang.vix

import android.util.Log
import com.belvetec.ang.util.HttpUtil
import org.json.JSONObject

/**
 * Synchronous fetch of the FAQ list. Empty on any failure; entries without a question or answer are
 * skipped. Must be invoked off the main thread.
 */
object VixFaqFetcher {

    data class Item(val question: String, val answer: String)

    private const val URL = "https://news-service.example/api/faq/list"

    fun fetch(): List<Item> = try {
        val json = HttpUtil.getUrlContentWithUserAgent(URL, null)
        val arr = if (json.isNullOrBlank()) null else JSONObject(json).optJSONArray("items")
        (0 until (arr?.length() ?: 0)).mapNotNull { i ->
            val o = arr!!.optJSONObject(i) ?: return@mapNotNull null
            Item(o.optString("question", ""), o.optString("answer", ""))
                .takeIf { it.question.isNotEmpty() && it.answer.isNotEmpty() }
        }
    } catch (t: Throwable) {
        Log.w("VixFaq", "fetch failed", t)
        emptyList()
    }
}
