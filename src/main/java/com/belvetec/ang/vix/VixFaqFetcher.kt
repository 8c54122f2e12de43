package com.belvetec.ang.vix

/**
 * Synchronous fetch of the FAQ list. Empty on any failure; entries without a question or answer are
 * skipped. Must be invoked off the main thread.
 */
object VixFaqFetcher {

    data class Item(val question: String, val answer: String)

    private const val URL = "https://news-service.example/api/faq/list"

    /**
     * An item is kept only when both question and answer are non-empty, so the list can be shorter
     * than the server's.
     */
    fun fetch(): List<Item> = fetchNewsItems(URL, "VixFaq") { o ->
        Item(o.optText("question"), o.optText("answer"))
            .takeIf { it.question.isNotEmpty() && it.answer.isNotEmpty() }
    }
}
