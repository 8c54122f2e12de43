package com.belvetec.ang.api

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Looper
import com.belvetec.ang.StandIn
import com.belvetec.ang.handler.AngConfigManager
import com.belvetec.ang.handler.MmkvManager
import com.belvetec.ang.enums.EConfigType
import com.belvetec.ang.signUp
import com.belvetec.ang.vix.HwidProvider
import com.belvetec.ang.vix.VixAvatarHelper
import com.belvetec.ang.vix.VixCategoryLabels
import com.belvetec.ang.vix.VixProfileColors
import com.belvetec.ang.vix.VixRainbowDrawable
import com.belvetec.ang.vix.VixRelativeTime
import com.belvetec.ang.vix.VixSocksAuth
import com.belvetec.ang.vix.XrayConfigSanitizer
import java.io.IOException
import java.util.concurrent.TimeUnit
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The helpers the screens use directly (job 25) and the base import and size conversions. */
@RunWith(RobolectricTestRunner::class)
class DirectUseTest {

    @Before
    fun reset() {
        StandIn.reset()
    }

    @Test
    fun hwidHeaders() {
        val anonymous = HwidProvider.buildRequestHeaders("4.37")
        assertEquals(HwidProvider.get(), anonymous["x-hwid"])
        assertTrue(anonymous["User-Agent"]!!.startsWith("Vix/4.37 (Android "))
        assertFalse(anonymous.containsKey("X-Vix-Auth"))

        signUp("headers@mail.example")
        val signedIn = HwidProvider.buildRequestHeaders("4.37")
        assertEquals(anonymous["x-hwid"], signedIn["x-hwid"])
        assertTrue(signedIn["X-Vix-Auth"]!!.matches(Regex("\\d+\\.[0-9a-f]{64}")))
    }

    @Test
    fun socksAuth() {
        val before = VixSocksAuth.current()
        VixSocksAuth.regenerate()
        val after = VixSocksAuth.current()
        assertNotEquals(before.username, after.username)
        assertNotEquals(before.password, after.password)
        assertTrue(after.username.matches(Regex("[0-9a-f]{24}")))
        assertTrue(after.port in 49152..65535)
        assertEquals(after.port, VixSocksAuth.getPort())
    }

    @Test
    fun sanitizerForcesChrome() {
        val config = """{"outbounds":[{"protocol":"freedom"},
            {"streamSettings":{"realitySettings":{"fingerprint":"firefox"},"tlsSettings":{},
            "xtlsSettings":{"fingerprint":""}}}]}"""
        val stream = JSONObject(XrayConfigSanitizer.sanitizeString(config))
            .getJSONArray("outbounds").getJSONObject(1).getJSONObject("streamSettings")
        for (block in listOf("realitySettings", "tlsSettings", "xtlsSettings")) {
            assertEquals("chrome", stream.getJSONObject(block).getString("fingerprint"))
        }
        assertEquals("{not json", XrayConfigSanitizer.sanitizeString("{not json"))
    }

    @Test
    fun relativeTime() {
        val now = System.currentTimeMillis()
        val min = 60_000L
        val day = 24 * 60 * min
        with(VixRelativeTime) {
            assertEquals("", formatSlotActivity(0))
            assertEquals("Активен сейчас", formatSlotActivity(now + 10 * min))
            assertEquals("Активен сейчас", formatSlotActivity(now - 4 * min))
            assertEquals("Активен 42 мин назад", formatSlotActivity(now - 42 * min))
            assertEquals("Активен 5 ч назад", formatSlotActivity(now - 5 * 60 * min - 1000))
            assertEquals("Был вчера", formatSlotActivity(now - 30 * 60 * min))
            assertEquals("Был 3 дня назад", formatSlotActivity(now - 3 * day - min))
            assertEquals("Был 11 дней назад", formatSlotActivity(now - 11 * day - min))
            assertEquals("Был 21 день назад", formatSlotActivity(now - 21 * day - min))
            assertEquals(formatAbsoluteRu(now - 40 * day), formatSlotActivity(now - 40 * day))
            assertEquals("дней", plural(112, "день", "дня", "дней"))
            assertEquals("дня", plural(-3, "день", "дня", "дней"))
        }
    }

    @Test
    fun colorsAvatarAndLabels() {
        assertEquals(Color.parseColor("#7FA1C9"), VixProfileColors.colorOf("blue"))
        assertEquals(Color.parseColor("#9E9E9E"), VixProfileColors.colorOf("teal"))
        assertEquals(Color.parseColor("#9E9E9E"), VixProfileColors.colorOf(null))

        val circle = shadowOf(VixAvatarHelper.makeCircle("", 2f))
        assertEquals(VixProfileColors.colorOf("red"), circle.lastSetColor)
        assertEquals(3, circle.strokeWidth)
        assertEquals((0x99 shl 24) or (VixProfileColors.colorOf("red") and 0xFFFFFF), circle.strokeColor)
        assertEquals(1, shadowOf(VixAvatarHelper.makeCircle("green", 0.5f)).strokeWidth)

        assertEquals("СберБанк", VixCategoryLabels.labelOf("ru.sberbankmobile"))
        assertNull(VixCategoryLabels.labelOf("RU.SBERBANKMOBILE"))
    }

    @Test
    fun rainbowAnimation() {
        var frames = 0
        val drawable = VixRainbowDrawable(8f, 2f)
        drawable.callback = object : Drawable.Callback {
            override fun invalidateDrawable(who: Drawable) { frames++ }
            override fun scheduleDrawable(who: Drawable, what: Runnable, `when`: Long) {}
            override fun unscheduleDrawable(who: Drawable, what: Runnable) {}
        }
        val looper = shadowOf(Looper.getMainLooper())
        drawable.startAnimation()
        looper.idleFor(200, TimeUnit.MILLISECONDS)
        assertTrue(frames > 0)
        drawable.stopAnimation()
        looper.idle()
        val stopped = frames
        looper.idleFor(200, TimeUnit.MILLISECONDS)
        assertEquals(stopped, frames)
    }

    @Test
    fun importBatchConfig() {
        val link = "vless://0b9f@203.0.113.5:8443?security=reality&fp=firefox&pbk=KEY&sid=ab12" +
            "&type=tcp&flow=xtls-rprx-vision#Vix%20Helsinki"
        assertEquals(1 to 0, AngConfigManager.importBatchConfig(link, "", false))
        val vless = MmkvManager.decodeServerConfig(MmkvManager.decodeServerList().single())!!
        assertEquals(listOf("Vix Helsinki", "203.0.113.5", "0b9f", "reality", "firefox", "KEY", "ab12", "xtls-rprx-vision"),
            with(vless) { listOf(remarks, server, password, security, fingerprint, publicKey, shortId, flow) })
        assertEquals(8443, vless.serverPort)

        val custom = """{"remarks":"Мой конфиг","outbounds":[{"protocol":"freedom"}]}"""
        assertEquals(1 to 0, AngConfigManager.importBatchConfig(custom, "", false))
        val customGuid = MmkvManager.decodeServerList().single()
        assertEquals(EConfigType.CUSTOM, MmkvManager.decodeServerConfig(customGuid)!!.configType)
        assertEquals("Мой конфиг", MmkvManager.decodeServerConfig(customGuid)!!.remarks)
        assertEquals(custom, MmkvManager.decodeServerRaw(customGuid))

        val subUrl = StandIn.post("/standin/account", JSONObject().put("email", "sub@mail.example")).getString("sub_url")
        assertEquals(2 to 1, AngConfigManager.importBatchConfig(subUrl, "", false))
        val subId = MmkvManager.decodeSubscriptions().single().guid
        fun subServers() = MmkvManager.decodeServerList().filter { MmkvManager.decodeServerConfig(it)!!.subscriptionId == subId }
        val first = subServers()
        assertEquals(2, first.size)
        assertEquals(2 to 0, AngConfigManager.importBatchConfig(subUrl, "", false))
        assertEquals(1, MmkvManager.decodeSubscriptions().size)
        assertEquals(2, subServers().size)
        assertTrue(subServers().none { it in first })

        val servers = MmkvManager.decodeServerList()
        try {
            AngConfigManager.importBatchConfig("https://key.service.example/sub/none", "", false)
            error("no IOException")
        } catch (_: IOException) {
        }
        assertEquals(1, MmkvManager.decodeSubscriptions().size)
        assertEquals(servers, MmkvManager.decodeServerList())
    }
}
