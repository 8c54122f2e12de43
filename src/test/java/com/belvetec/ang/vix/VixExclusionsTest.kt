package com.belvetec.ang.vix

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import androidx.work.ListenableWorker
import androidx.work.WorkManager
import androidx.work.testing.TestListenableWorkerBuilder
import com.belvetec.ang.StandIn
import com.belvetec.ang.handler.MmkvManager
import kotlinx.coroutines.runBlocking
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Each test starts from a reset StandIn and runs the refresh worker directly, without waiting for
 * WorkManager to schedule it.
 */
@RunWith(RobolectricTestRunner::class)
class VixExclusionsTest {

    private val context get() = ApplicationProvider.getApplicationContext<Context>()

    @Before
    fun setUp() {
        StandIn.reset()
    }

    private fun runWorker(): ListenableWorker.Result = runBlocking {
        TestListenableWorkerBuilder<VixExclusionsScheduler.VixExclusionsRefreshWorker>(context).build().doWork()
    }

    private fun proxySet() = MmkvManager.decodeSettingsStringSet("pref_per_app_proxy_set").orEmpty()

    @Test
    fun appStartSchedulesTheRefresh() {
        // The test never enqueues this work itself, so the one entry must come from application
        // start.
        val infos = WorkManager.getInstance(context).getWorkInfosForUniqueWork("vix_exclusions_refresh").get()
        assertEquals(1, infos.size)
        assertTrue(!infos[0].state.isFinished)
    }

    @Test
    fun workerRefreshesKillSwitchAndMergesSignedList() {
        // "com.gone" is seeded locally so the list's removals have something to take out.
        MmkvManager.encodeSettings("pref_per_app_proxy_set", setOf("com.local", "com.gone"))
        // 4.40 lies above the running version, so this refresh must turn the kill switch on.
        StandIn.post("/standin/version", JSONObject().put("min_supported_version", "4.40"))
        StandIn.post("/standin/exclusions", JSONObject().put("version", 3)
            .put("packages", JSONArray(listOf("com.bank", "com.tv"))).put("removals", JSONArray(listOf("com.gone"))))
        assertEquals(ListenableWorker.Result.success(), runWorker())
        assertTrue(VixKillSwitch.isKilled())
        // Local entries plus the list, minus its removals: {local, gone} + {bank, tv} − {gone} =
        // {local, bank, tv}.
        assertEquals(setOf("com.local", "com.bank", "com.tv"), proxySet())

        // The same version again (replay) and a newer one with a broken signature change nothing.
        StandIn.post("/standin/exclusions", JSONObject().put("version", 3).put("packages", JSONArray(listOf("com.replay"))))
        // Version 3 equals the stored version, so its packages must be ignored.
        runWorker()
        StandIn.post("/standin/exclusions", JSONObject().put("version", 4)
            .put("packages", JSONArray(listOf("com.forged"))).put("bad_signature", true))
        runWorker()
        assertEquals(setOf("com.local", "com.bank", "com.tv"), proxySet())
        // The broken signature is reported by a health beacon.
        val beacon = StandIn.call("GET", "/standin/beacons").getJSONArray("items").getJSONObject(0)
        assertTrue(beacon.getString("reason").startsWith("exclusions_signature_fail:"))
        // The beacon is tied to this device through its hwid.
        assertEquals(HwidProvider.get(), beacon.getString("hwid"))
    }
}
