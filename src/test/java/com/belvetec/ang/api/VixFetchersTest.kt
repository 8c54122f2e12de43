package com.belvetec.ang.api

import com.belvetec.ang.StandIn
import com.belvetec.ang.handler.AngConfigManager
import com.belvetec.ang.handler.MmkvManager
import com.belvetec.ang.signUp
import com.belvetec.ang.vix.VixAccountFetcher
import com.belvetec.ang.vix.VixAnnouncementFetcher
import com.belvetec.ang.vix.VixFaqFetcher
import com.belvetec.ang.vix.VixFooterBannerFetcher
import com.belvetec.ang.vix.VixGoodNewsFetcher
import com.belvetec.ang.vix.VixSiteUrl
import com.belvetec.ang.vix.VixSubscriptionFetcher
import com.belvetec.ang.vix.VixSubscriptionFetcher.Status
import com.belvetec.ang.vix.VixVersionFetcher
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The background clients the screens rest on, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class VixFetchersTest {

    @Before
    fun reset() {
        StandIn.reset()
    }

    private fun down(host: String, isDown: Boolean = true) =
        StandIn.post("/standin/down", JSONObject().put("host", host).put("down", isDown))

    /**
     * Later pairs in fields override earlier keys in mapOf, so a passed "email" would replace the
     * default.
     */
    private fun account(vararg fields: Pair<String, Any>) =
        StandIn.post("/standin/account", JSONObject(mapOf("email" to "acc@mail.example", *fields)))

    @Test
    fun accountRefresh() {
        val code = signUp("acc@mail.example").vixCode
        // With the primary host down, the forced refresh has to come from the fallback endpoint.
        down("primary.example")
        val viaFallback = runBlocking { VixAccountFetcher.refresh(code, force = true) }!!
        assertEquals("trial", viaFallback.status)
        assertEquals("acc@mail.example", viaFallback.email)
        assertEquals("TRIAL", viaFallback.subscriptionCategory)
        down("primary.example", false)

        account("status" to "active")
        // A trial account stays cached for 60 s unless forced.
        assertEquals(viaFallback, runBlocking { VixAccountFetcher.refresh(code) })
        // Another code within that TTL is fetched for itself, not served the first one's cache.
        val other = StandIn.post("/standin/account", JSONObject().put("email", "other@mail.example")).getString("code")
        assertEquals(other, runBlocking { VixAccountFetcher.refresh(other) }!!.code)
        // force skips the 60 s trial cache, so the status set to active above shows now.
        val paid = runBlocking { VixAccountFetcher.refresh(code, force = true) }!!
        assertEquals("active", paid.status)
        assertEquals("ANNUAL", paid.subscriptionCategory)

        // ok=false from both endpoints: null, and the published state stays.
        assertNull(runBlocking { VixAccountFetcher.refresh("VIXNONE", force = true) })
        assertEquals(paid, VixAccountFetcher.stateFlow.value)
    }

    @Test
    fun siteUrlBackfill() {
        // Other tests' screens may have started the 60 s cooldown in this JVM: start from none.
        VixSiteUrl::class.java.getDeclaredField("lastBackfillAttemptMs").apply { isAccessible = true }.setLong(VixSiteUrl, 0L)
        val created = account()
        // Importing the subscription stores no code by itself; the assertion below proves it.
        AngConfigManager.importBatchConfig(created.getString("sub_url"), "", false)
        assertNull(VixSiteUrl.storedCode())
        runBlocking { VixSiteUrl.attemptBackfill() }
        assertEquals(created.getString("code"), VixSiteUrl.storedCode())
        // The site URL carries the stored code as a "#code=" fragment.
        assertEquals("https://portal.example#code=${created.getString("code")}", VixSiteUrl.buildSiteUrl())

        // Within the cooldown a second attempt sends nothing.
        MmkvManager.encodeSettings("vix_user_code", "")
        runBlocking { VixSiteUrl.attemptBackfill() }
        assertNull(VixSiteUrl.storedCode())
    }

    @Test
    fun versionFetch() {
        val ok = VixVersionFetcher.fetch() as VixVersionFetcher.Result.Ok
        assertEquals("4.37", ok.info.latestVersion)
        assertEquals("https://test.update-mirror.example/vix/vix-4.37.apk", ok.info.apkUrl)
        // A SHA-256 digest is 64 hex characters.
        assertEquals(64, ok.info.apkSha256.length)

        down("test.update-mirror.example")
        assertEquals(VixVersionFetcher.Result.NetworkError, VixVersionFetcher.fetch())

        with(VixVersionFetcher) {
            // Parts compare as numbers, so 1.10 is newer than 1.9. 1.2 equals 1.2.0, an "-rc1"
            // build is not newer than its release, and a numeric part beats a non-numeric one.
            assertTrue(isNewer("1.10", "1.9"))
            assertTrue(isNewer("2", "1.99.99"))
            assertFalse(isNewer("1.2", "1.2.0"))
            assertFalse(isNewer("1.2.0-rc1", "1.2.0"))
            assertFalse(isNewer("1.9", "1.10"))
            assertTrue(isNewer("1.1", "1.x"))
        }
    }

    @Test
    fun subscriptionStatuses() {
        // A device limit of 0 already counts as reached for this device.
        val url = account("device_limit" to 0).getString("sub_url")
        val limited = VixSubscriptionFetcher.fetch(url)
        assertEquals(Status.HWID_LIMIT_REACHED, limited.status)
        assertTrue(limited.hwidMaxDevicesReached)

        account("device_limit" to 1)
        val ok = VixSubscriptionFetcher.fetch(url)
        assertEquals(Status.OK, ok.status)
        assertTrue(String(android.util.Base64.decode(ok.body, 0)).startsWith("vless://"))

        assertEquals(Status.NOT_FOUND, VixSubscriptionFetcher.fetch("https://key.service.example/sub/none").status)
        account("status" to "expired")
        assertEquals(Status.EXPIRED, VixSubscriptionFetcher.fetch(url).status)
        val plain = VixSubscriptionFetcher.fetch(url.replace("https://", "http://"))
        // A plain http URL is refused with UNKNOWN and this message, not a network status.
        assertEquals(Status.UNKNOWN, plain.status)
        assertEquals("URL must be https", plain.errorMessage)
    }

    @Test
    fun newsFetchers() {
        // Before anything is posted, each fetcher returns its empty value.
        assertTrue(VixGoodNewsFetcher.fetch().isEmpty())
        assertNull(VixAnnouncementFetcher.fetch())

        fun news(kind: String, vararg fields: Pair<String, Any>) =
            StandIn.post("/standin/news", JSONObject(mapOf("kind" to kind, *fields)))
        news("good_news", "title" to "Новый сервер", "body" to "Хельсинки", "url" to "https://app-site.example")
        news("good_news", "title" to "Без текста")
        news("good_news", "title" to JSONObject.NULL, "body" to "Без ссылки", "url" to JSONObject.NULL, "created_at" to JSONObject.NULL)
        news("announcement", "title" to "Работы", "body" to "Ночью")
        news("faq", "question" to "Как?", "answer" to "Так.")
        news("footer", "title" to "Сайт", "body" to "Заходите", "url" to "https://app-site.example")

        val (post, bare) = VixGoodNewsFetcher.fetch()
        assertEquals("Хельсинки", post.body)
        assertTrue(post.id.isNotEmpty() && post.createdAt.isNotEmpty())
        // Fields sent as JSON null read as absent, so the card shows no title, date or link.
        assertEquals(listOf("Без ссылки", "", "", ""), listOf(bare.body, bare.title, bare.createdAt, bare.url))
        assertEquals(VixAnnouncementFetcher.Announcement("Работы", "Ночью"), VixAnnouncementFetcher.fetch())
        assertEquals(listOf(VixFaqFetcher.Item("Как?", "Так.")), VixFaqFetcher.fetch())
        assertEquals("https://app-site.example", VixFooterBannerFetcher.fetch().single().url)

        // With the news host down, each fetcher returns its empty value instead of throwing.
        down("news-service.example")
        assertTrue(VixGoodNewsFetcher.fetch().isEmpty())
        assertNull(VixAnnouncementFetcher.fetch())
        assertTrue(VixFaqFetcher.fetch().isEmpty())
        assertTrue(VixFooterBannerFetcher.fetch().isEmpty())
    }
}
