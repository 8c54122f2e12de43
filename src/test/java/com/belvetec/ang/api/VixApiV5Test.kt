package com.belvetec.ang.api

import com.belvetec.ang.StandIn
import com.belvetec.ang.signUp
import com.belvetec.ang.vix.HwidProvider
import com.belvetec.ang.vix.VixApiV5
import com.belvetec.ang.vix.VixApiV5.ExtendResult
import com.belvetec.ang.vix.VixApiV5.RecoveryStartResult
import com.belvetec.ang.vix.VixApiV5.RecoveryVerifyResult
import com.belvetec.ang.vix.VixApiV5.RedeemResult
import com.belvetec.ang.vix.VixApiV5.VerifyResult
import com.belvetec.ang.vix.VixOnboardingActivity.SendOtpResult
import com.belvetec.ang.vix.sendOtpIO
import java.io.IOException
import kotlinx.coroutines.runBlocking
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Every public call of [VixApiV5] against the stand-in server, with its error mapping (job 24). */
@RunWith(RobolectricTestRunner::class)
class VixApiV5Test {

    private val email = "owner@mail.example"

    @Before
    fun reset() {
        StandIn.reset()
    }

    /** A fresh sign-in code for [to], past the server's 30 s resend limit. */
    private fun mailCode(to: String): String {
        StandIn.post("/standin/clock", JSONObject().put("advance_seconds", 31))
        // Fails here if the send was refused, so the test never reads an empty or stale mailbox.
        assertTrue(runBlocking { sendOtpIO(to) } is SendOtpResult.Ok)
        return StandIn.mailbox(to)
    }

    /** The message of the IOException [block] throws. */
    private fun failure(block: () -> Unit): String =
        try { block(); error("no IOException") } catch (e: IOException) { e.message.orEmpty() }

    /**
     * Profile ids in list order. Lookups below go by id through indexOf, not by position.
     */
    private fun ids(profiles: JSONArray) = (0 until profiles.length()).map { profiles.getJSONObject(it).getInt("id") }

    @Test
    fun loginVerify() {
        val signup = signUp(email)
        assertTrue(signup.jwt.isNotEmpty() && signup.subUrl.startsWith("https://") && signup.vixCode.startsWith("VIX"))

        // A wrong code comes back as an Error result with the HTTP code and the server's error
        // key. It is not thrown.
        val wrong = VixApiV5.verifyMobileV5(email, "000000", HwidProvider.get()) as VerifyResult.Error
        assertEquals(400, wrong.httpCode)
        assertTrue(wrong.msg.contains("wrong_code"))

        // The same HWID and a single profile sign straight back in as master with the same VIX
        // code.
        val again = VixApiV5.verifyMobileV5(email, mailCode(email), HwidProvider.get()) as VerifyResult.Relogin
        assertEquals("master", again.scope)
        assertEquals(signup.vixCode, again.vixCode)

        VixApiV5.createProfile(signup.jwt, "Дети")
        // With a second profile and an unknown device the answer is a picker. It carries the
        // masked owner address and one free slot.
        val picker = VixApiV5.verifyMobileV5(email, mailCode(email), "other-device") as VerifyResult.Picker
        assertEquals(2, picker.profiles.length())
        assertEquals("o***@mail.example", picker.ownerEmailMasked)
        assertEquals(1, picker.freeSlotsLeft)
    }

    @Test
    fun profiles() {
        val jwt = signUp(email).jwt
        val kid = VixApiV5.createProfile(jwt, "Дети").getInt("id")
        VixApiV5.renameProfile(jwt, kid, "Сын")
        val listed = VixApiV5.listProfiles(jwt)
        assertEquals("Сын", listed.getJSONObject(ids(listed).indexOf(kid)).getString("display_name"))

        val picker = VixApiV5.verifyMobileV5(email, mailCode(email), "tablet") as VerifyResult.Picker
        val bound = VixApiV5.bindProfile(picker.ephemeralToken, kid, "tablet", "Планшет")
        assertEquals("member", bound.scope)
        assertEquals(kid, bound.profile.getInt("id"))
        // Binding takes the picker's ephemeral token; the owner JWT is refused. A 403 with a body
        // reads "HTTP 403: <body>".
        assertTrue(failure { VixApiV5.bindProfile(jwt, kid, "tablet", "x") }.startsWith("HTTP 403: "))
        // A member JWT can't create profiles. An error with no body reads as just "HTTP <code>",
        // with no colon.
        assertEquals("HTTP 403", failure { VixApiV5.createProfile(bound.jwt, "Ещё") })
        assertEquals("HTTP 404", failure { VixApiV5.renameProfile(jwt, 9999, "x") })

        VixApiV5.unbindProfile(jwt, kid)
        val afterUnbind = VixApiV5.listProfiles(jwt)
        assertFalse(afterUnbind.getJSONObject(ids(afterUnbind).indexOf(kid)).getBoolean("has_bound_device"))
        assertEquals("HTTP 404", failure { VixApiV5.unbindProfile(jwt, 9999) })

        val owner = ids(afterUnbind).first { it != kid }
        // The owner's own profile can't be deleted (400). Only the added one can, leaving the
        // owner alone.
        assertEquals("HTTP 400", failure { VixApiV5.deleteProfile(jwt, owner) })
        VixApiV5.deleteProfile(jwt, kid)
        assertEquals(listOf(owner), ids(VixApiV5.listProfiles(jwt)))
        assertEquals("HTTP 401", failure { VixApiV5.listProfiles("bad") })
    }

    @Test
    fun devicesAndLeave() {
        val jwt = signUp(email).jwt
        val devices = VixApiV5.listDevices(jwt)
        assertEquals(HwidProvider.get(), devices.getJSONObject(0).getString("hwid"))
        VixApiV5.deviceLeave(jwt, HwidProvider.get())
        assertEquals(0, VixApiV5.listDevices(jwt).length())
        // Leaving a second time finds no device to remove, so it fails with 404.
        assertEquals("HTTP 404", failure { VixApiV5.deviceLeave(jwt, HwidProvider.get()) })
        assertEquals("HTTP 401", failure { VixApiV5.listDevices("bad") })
    }

    @Test
    fun invites() {
        val jwt = signUp(email).jwt
        val kid = VixApiV5.createProfile(jwt, "Дети").getInt("id")

        val targeted = VixApiV5.createInvite(jwt, kid)
        assertEquals(kid, targeted.targetProfileId)
        assertTrue(targeted.url.endsWith(targeted.token))
        // A targeted invite binds at once to its profile. Redeeming the same token again gives
        // 410.
        val bound = (VixApiV5.redeemInvite(targeted.token, "phone-2", "Телефон") as RedeemResult.Bound).payload
        assertEquals("member", bound.scope)
        assertEquals(kid, bound.profile.getInt("id"))
        assertTrue(bound.expireAt.isNotEmpty())
        assertTrue(failure { VixApiV5.redeemInvite(targeted.token, "phone-3", "x") }.startsWith("HTTP 410: "))

        val open = VixApiV5.createInvite(jwt)
        assertNull(open.targetProfileId)
        // An open invite first returns a picker listing only the added profile. Redeeming with the
        // picker token and a chosen id binds.
        val picker = (VixApiV5.redeemInvite(open.token, "phone-3", "Ноутбук") as RedeemResult.Picker).payload
        assertEquals(listOf(kid), ids(picker.profiles))
        val picked = VixApiV5.redeemInvite(picker.token, "phone-3", "Ноутбук", kid) as RedeemResult.Bound
        assertEquals(kid, picked.payload.profile.getInt("id"))

        // A member JWT can't create invites.
        assertTrue(failure { VixApiV5.createInvite(bound.jwt) }.startsWith("HTTP 403: "))
    }

    @Test
    fun suggestExclusion() {
        val jwt = signUp(email).jwt
        assertTrue(VixApiV5.suggestExclusion(jwt, "ru.example.bank", "Банк"))
        val item = StandIn.call("GET", "/standin/suggestions").getJSONArray("items").getJSONObject(0)
        assertEquals("ru.example.bank", item.getString("package"))
        assertEquals("Банк", item.getString("label"))
        // Unlike the other calls, a failed suggestion returns false instead of throwing.
        assertFalse(VixApiV5.suggestExclusion("bad", "ru.example.bank", "Банк"))
    }

    @Test
    fun extendRequest() {
        val jwt = signUp(email).jwt
        assertEquals(ExtendResult.Ok, VixApiV5.extendRequest(jwt))
        // A second request straight after the first is rate-limited.
        assertEquals(ExtendResult.RateLimited, VixApiV5.extendRequest(jwt))
        assertEquals(ExtendResult.Error, VixApiV5.extendRequest("bad"))
    }

    @Test
    fun masterRecovery() {
        val signup = signUp(email)
        val kid = VixApiV5.createProfile(signup.jwt, "Дети").getInt("id")

        val started = VixApiV5.recoverStart(signup.jwt, kid) as RecoveryStartResult.Ok
        assertEquals("o***@mail.example", started.maskedEmail)
        assertEquals(600, started.ttlSeconds)
        // Recovery calls report failures as result values carrying the server's error key, not as
        // exceptions.
        assertEquals(RecoveryStartResult.RateLimited("rate_limit"), VixApiV5.recoverStart(signup.jwt, kid))
        assertEquals(RecoveryStartResult.Error("unauthorized"), VixApiV5.recoverStart("bad", kid))

        // A wrong code gives WrongCode carrying 2 and keeps the recovery open for the mailed code
        // below.
        assertEquals(RecoveryVerifyResult.WrongCode(2), VixApiV5.recoverVerify(signup.jwt, kid, "x", "new-phone"))
        // The mailed code completes recovery. It binds "new-phone" to the profile and returns the
        // owner's VIX code.
        val ok = VixApiV5.recoverVerify(signup.jwt, kid, StandIn.mailbox(email), "new-phone") as RecoveryVerifyResult.Ok
        assertEquals(signup.vixCode, ok.vixCode)
        assertEquals(kid, ok.profile.getInt("id"))
        assertTrue(VixApiV5.listDevices(signup.jwt).toString().contains("new-phone"))
        // A completed recovery is closed, so a further verify finds none.
        assertEquals(RecoveryVerifyResult.Error("no_recovery"), VixApiV5.recoverVerify(signup.jwt, kid, "x", "x"))
    }
}
