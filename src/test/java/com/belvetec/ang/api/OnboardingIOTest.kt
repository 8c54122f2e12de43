package com.belvetec.ang.api

import com.belvetec.ang.StandIn
import com.belvetec.ang.vix.VixOnboardingActivity.SendOtpResult
import com.belvetec.ang.vix.checkGoogleReachableIO
import com.belvetec.ang.vix.sendOtpIO
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The onboarding screen's network steps, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class OnboardingIOTest {

    @Before
    fun reset() {
        StandIn.reset()
    }

    private fun down(host: String, isDown: Boolean) =
        StandIn.post("/standin/down", JSONObject().put("host", host).put("down", isDown))

    @Test
    fun sendOtpResults() = runBlocking<Unit> {
        val email = "otp@mail.example"
        assertEquals(SendOtpResult.Ok(6), sendOtpIO(email))
        assertEquals(SendOtpResult.TooSoon, sendOtpIO(email))
        // Five codes an hour per address, each 30 s after the last.
        val later = { StandIn.post("/standin/clock", JSONObject().put("advance_seconds", 31)) }
        // With the first send, these four make five accepted codes in the hour, each 31 s after
        // the last; the sixth, though past the 30 s gap, hits the hourly cap.
        repeat(4) { later(); sendOtpIO(email) }
        later()
        assertEquals(SendOtpResult.RateLimitedEmail, sendOtpIO(email))
        assertEquals(SendOtpResult.InvalidEmailDomain, sendOtpIO("otp@host.invalid"))
        // Downing the API host turns the send into NetworkError. A fresh address keeps this
        // address's rate limits out of the result.
        down("vpn-service.example", true)
        assertEquals(SendOtpResult.NetworkError, sendOtpIO("other@mail.example"))
    }

    @Test
    fun googleProbe() = runBlocking<Unit> {
        assertTrue(checkGoogleReachableIO())
        // Only this host is downed, so the probe's false comes from Google being unreachable and
        // not from the API.
        down("accounts.google.com", true)
        assertFalse(checkGoogleReachableIO())
    }
}
