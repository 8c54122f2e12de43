package com.belvetec.ang.main

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.belvetec.ang.R
import com.belvetec.ang.StandIn
import com.belvetec.ang.handler.MmkvManager
import com.belvetec.ang.handler.V2RayServiceManager
import com.belvetec.ang.signUp
import com.belvetec.ang.vix.VixMainActivity
import com.belvetec.ang.vix.VixRainbowDrawable
import com.belvetec.ang.vix.VixSocksAuth
import com.belvetec.ang.waitFor
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import xray.XrayCore

@RunWith(RobolectricTestRunner::class)
class ConnectTest {

    @Before
    fun reset() {
        StandIn.reset()
    }

    @After
    fun stop() {
        // Stops the core so the next test starts with XrayCore not running.
        V2RayServiceManager.stopVService(ApplicationProvider.getApplicationContext())
    }

    private fun text(main: VixMainActivity, id: Int) = main.findViewById<TextView>(id).text.toString()

    @Test
    fun `connect builds the core config with the SOCKS credentials, shows live traffic, and disconnects`() {
        signUp("connect@mail.example")
        val main = Robolectric.buildActivity(VixMainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.vix_connect).performClick()
        // Connecting completes after the click returns, so the status is polled.
        waitFor { text(main, R.id.vix_status) == "Подключено" }
        assertTrue(XrayCore.isRunning)

        val config = JSONObject(XrayCore.config!!)
        val auth = VixSocksAuth.current()
        val socks = config.getJSONArray("inbounds").getJSONObject(0)
        // The SOCKS inbound listens only on loopback. Port and credentials must match
        // VixSocksAuth.
        assertEquals("127.0.0.1", socks.getString("listen"))
        assertEquals(auth.port, socks.getInt("port"))
        val account = socks.getJSONObject("settings").getJSONArray("accounts").getJSONObject(0)
        assertEquals(auth.username to auth.password, account.getString("user") to account.getString("pass"))
        // The subscription's links say fp=firefox: the sanitizer pins chrome.
        val reality = config.getJSONArray("outbounds").getJSONObject(0)
            .getJSONObject("streamSettings").getJSONObject("realitySettings")
        assertEquals("chrome", reality.getString("fingerprint"))

        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.vix_live_group).visibility)
        assertTrue(main.findViewById<View>(R.id.vix_connect_glow).background is VixRainbowDrawable)
        waitFor { text(main, R.id.vix_timer) != "00:00:00" }
        // No traffic passes in the test, so both rates and the session total stay at zero.
        assertEquals("↑ 0 KB/s    ↓ 0 KB/s", text(main, R.id.vix_traffic_rate))
        assertEquals("Сессия: 0 KB", text(main, R.id.vix_traffic_session))

        main.findViewById<View>(R.id.vix_tv).performClick()
        waitFor { text(main, R.id.vix_status) == "Отключено" }
        assertFalse(XrayCore.isRunning)
        // Disconnecting removes the glow drawable and resets the timer to zero.
        assertNull(main.findViewById<View>(R.id.vix_connect_glow).background)
        waitFor { text(main, R.id.vix_timer) == "00:00:00" }
    }

    @Test
    fun `arriving with auto-connect connects once`() {
        signUp("auto@mail.example")
        val intent = Intent(ApplicationProvider.getApplicationContext(), VixMainActivity::class.java)
            .putExtra("vix_auto_connect", true)
        // The vix_auto_connect extra alone starts the connection, with no click.
        val main = Robolectric.buildActivity(VixMainActivity::class.java, intent).setup().get()
        waitFor { text(main, R.id.vix_status) == "Подключено" }
        assertTrue(XrayCore.isRunning)
    }

    @Test
    fun `without a server nothing starts and the reason is shown`() {
        // Onboarding is marked done without a sign-up, so there is no subscription and no server
        // to pick.
        MmkvManager.encodeSettings("vix_onboarded_v1", true)
        val main = Robolectric.buildActivity(VixMainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.vix_connect).performClick()
        // The refusal is shown as a toast and the status stays disconnected.
        assertEquals("Нет сервера: обновите подписку", ShadowToast.getTextOfLatestToast())
        assertFalse(XrayCore.isRunning)
        assertEquals("Отключено", text(main, R.id.vix_status))
    }
}
