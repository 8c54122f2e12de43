package com.belvetec.ang.vix

/**
 * Synchronous fetch of the footer banner posts, like [VixGoodNewsFetcher]: empty on any failure,
 * entries without a body skipped. Must be invoked off the main thread.
 */
object VixFooterBannerFetcher {

    data class Post(val title: String, val body: String, val url: String, val createdAt: String)

    private const val URL = "https://news-service.example/api/footer-banner/list"

    /**
     * A post is kept whenever its body is non-empty, whatever title, url and created_at hold.
     */
    fun fetch(): List<Post> = fetchNewsItems(URL, "VixFooterBanner") { o ->
        Post(o.optText("title"), o.optText("body"), o.optText("url"), o.optText("created_at"))
            .takeIf { it.body.isNotEmpty() }
    }
}
