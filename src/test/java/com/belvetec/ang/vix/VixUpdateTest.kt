package com.belvetec.ang.vix

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.test.core.app.ApplicationProvider
import com.belvetec.ang.StandIn
import com.belvetec.ang.handler.V2RayServiceManager
import com.belvetec.ang.signUp
import com.belvetec.ang.visibleTexts
import com.belvetec.ang.waitFor
import java.io.File
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import xray.XrayCore

@RunWith(RobolectricTestRunner::class)
class VixUpdateTest {

    private val context get() = ApplicationProvider.getApplicationContext<Context>()

    @Before
    fun setUp() {
        StandIn.reset()
        // FileProvider keeps its roots per authority in a static map; every test has a new cacheDir.
        FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.let { (it.get(null) as MutableMap<*, *>).clear() }
        // A unique email per run keeps accounts from clashing.
        signUp("upd${System.nanoTime()}@mail.example")
    }

    private fun publish(vararg pairs: Pair<String, Any>) =
        StandIn.post("/standin/version", JSONObject(mapOf(*pairs)))

    private fun launchAndCheck(): VixMainActivity {
        val activity = Robolectric.buildActivity(VixMainActivity::class.java).setup().get()
        activity.findViewById<View>(com.belvetec.ang.R.id.vix_main_check_update_btn).performClick()
        return activity
    }

    /**
     * The download dialog is recognised by its retry button.
     */
    private fun downloadDialog(): Dialog? = ShadowDialog.getShownDialogs()
        .lastOrNull { it.findViewById<View>(com.belvetec.ang.R.id.vix_download_retry) != null }

    private fun awaitInstaller(activity: VixMainActivity): Intent {
        var started: Intent? = null
        // nextStartedActivity consumes intents, so any start other than ACTION_VIEW is dropped
        // while waiting for the installer.
        waitFor { started = shadowOf(activity).nextStartedActivity?.takeIf { it.action == Intent.ACTION_VIEW }; started != null }
        return started!!
    }

    /**
     * Uses the last timeline line; the JSON starts at its first '{'.
     */
    private fun timeline() = File(context.filesDir, "vix_debug.log").readLines()
        .last { "DOWNLOAD_TIMELINE" in it }.let { JSONObject(it.substring(it.indexOf('{'))) }

    @Test
    fun newerVersionIsDownloadedVerifiedAndHandedToInstaller() {
        publish("latest_version" to "4.38", "release_notes_ru" to "Новое")
        val activity = launchAndCheck()
        waitFor { downloadDialog() != null }
        assertEquals("Новое", downloadDialog()!!.findViewById<TextView>(com.belvetec.ang.R.id.vix_download_hint).text)
        val intent = awaitInstaller(activity)
        assertEquals("application/vnd.android.package-archive", intent.type)
        assertEquals("com.belvetec.ang.cache", intent.data!!.authority)
        assertTrue(intent.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
        // 200 × 1024 = 204800 bytes must have been written in full.
        assertEquals(200L * 1024, File(context.cacheDir, intent.data!!.path!!).length())
        val t = timeline()
        assertEquals("success", t.getString("outcome"))
        assertEquals("4.38", t.getString("version_to"))
    }

    @Test
    fun badChecksumFailsTheAttemptAndRetryStartsAnother() {
        // A corrupt file must fail its checksum and never reach the installer.
        publish("latest_version" to "4.39", "corrupt_apk" to true)
        val activity = launchAndCheck()
        waitFor { downloadDialog()?.findViewById<View>(com.belvetec.ang.R.id.vix_download_retry)?.isShown == true }
        val dialog = downloadDialog()!!
        assertTrue(visibleTexts(dialog.window!!.decorView).any { "контрольная сумма" in it })
        assertNull(shadowOf(activity).nextStartedActivity?.takeIf { it.action == Intent.ACTION_VIEW })

        // After a clean republish, retry must start a second attempt that succeeds.
        publish("latest_version" to "4.39")
        dialog.findViewById<View>(com.belvetec.ang.R.id.vix_download_retry).performClick()
        awaitInstaller(activity)
        val t = timeline()
        assertEquals(2, t.getInt("attempts_tried"))
        assertEquals("sha256_mismatch", t.getJSONArray("attempts").getJSONObject(0).getString("reason"))
    }

    @Test
    fun currentVersionAndBadSignatureOnlyToast() {
        // Nothing newer is published yet, so the app must report it is current.
        launchAndCheck()
        waitFor { ShadowToast.showedToast("У вас последняя версия Vix") }
        publish("latest_version" to "4.40", "bad_signature" to true)
        launchAndCheck()
        waitFor { ShadowToast.showedToast("Не удалось проверить обновления") }
        // A badly signed version reply must not start a download.
        assertNull(downloadDialog())
    }

    private fun killDialogs() = ShadowDialog.getShownDialogs().filter {
        "Требуется обновление" in visibleTexts(it.window!!.decorView)
    }

    @Test
    fun minimumAboveCurrentStopsTheConnectionAndBlocksTheMainScreen() {
        // The connection runs first, so the kill can be seen stopping it.
        assertTrue(V2RayServiceManager.startVService(context))
        publish("latest_version" to "4.40", "min_supported_version" to "4.40")
        Robolectric.buildActivity(VixMainActivity::class.java).setup()
        waitFor { killDialogs().isNotEmpty() }
        val killDialog = killDialogs().last()
        // The kill dialog cannot be dismissed.
        assertFalse(shadowOf(killDialog).isCancelable)
        assertTrue(killDialog.isShowing)
        assertFalse(V2RayServiceManager.running.value)

        // While killed, arriving with auto-connect hands the core no config at all.
        val config = XrayCore.config
        val shown = killDialogs().size
        val intent = Intent(context, VixMainActivity::class.java).putExtra("vix_auto_connect", true)
        Robolectric.buildActivity(VixMainActivity::class.java, intent).setup()
        assertSame(config, XrayCore.config)
        // The second main screen must raise its own kill dialog.
        waitFor { killDialogs().size > shown }
    }
}
