package com.belvetec.ang.vix

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.net.Uri
import android.util.Base64
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import android.widget.ViewFlipper
import androidx.appcompat.app.AlertDialog
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.belvetec.ang.R
import com.belvetec.ang.StandIn
import com.belvetec.ang.handler.MmkvManager
import com.belvetec.ang.signUp
import com.belvetec.ang.visibleTexts
import com.belvetec.ang.waitFor
import com.google.android.material.textfield.TextInputLayout
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * Drives onboarding against StandIn, from launch through email, Google, invites, saved accounts
 * and subscription links, to the main screen.
 */
@RunWith(RobolectricTestRunner::class)
class VixOnboardingTest {

    @Before
    fun setUp() {
        StandIn.reset()
    }

    // ─── Helpers ─────────────────────────────────────────────────────

    /** Starts the launcher, which hands over to onboarding while it is not done. */
    private fun launch(): VixOnboardingActivity {
        // While onboarding is unfinished, the launcher starts onboarding instead of showing
        // itself.
        val main = Robolectric.buildActivity(VixMainActivity::class.java).setup().get()
        return open(shadowOf(main).nextStartedActivity)
    }

    private fun open(intent: Intent): VixOnboardingActivity {
        // This fails early if a different screen was started, rather than building the wrong
        // activity.
        assertEquals(VixOnboardingActivity::class.java.name, intent.component?.className)
        return Robolectric.buildActivity(VixOnboardingActivity::class.java, intent).setup().get()
    }

    /**
     * setClass keeps the action, data and extras, so deep-link and share intents can be fed
     * straight to onboarding.
     */
    private fun onboarding(intent: Intent) =
        open(intent.setClass(ApplicationProvider.getApplicationContext(), VixOnboardingActivity::class.java))

    private fun started(a: Activity): Intent {
        // Starts can follow background work, so this waits on peek. nextStartedActivity then takes
        // the intent off the queue.
        waitFor { shadowOf(a).peekNextStartedActivity() != null }
        return shadowOf(a).nextStartedActivity
    }

    /** [a] opened [cls] (with [extra] set), onboarding is done and servers are stored. */
    private fun assertMain(a: Activity, cls: Class<*> = VixMainActivity::class.java, extra: String? = VixMainActivity.EXTRA_AUTO_CONNECT): Intent {
        val next = started(a)
        assertEquals(cls.name, next.component?.className)
        if (extra != null) assertTrue(next.getBooleanExtra(extra, false))
        assertTrue(MmkvManager.decodeSettingsBool("vix_onboarded_v1", false))
        assertTrue(MmkvManager.decodeServerList().isNotEmpty())
        return next
    }

    /**
     * Flipper children as used here: 0 is email, 1 is the code step, 3 is the link step.
     */
    private fun step(a: Activity) = a.findViewById<ViewFlipper>(R.id.vix_onboarding_flipper).displayedChild
    /**
     * The email and code steps share ids such as vix_send_code_btn. Lookups from the activity find
     * the email step's view, so code-step views are looked up from this child.
     */
    private fun otpStep(a: Activity): View = a.findViewById<ViewFlipper>(R.id.vix_onboarding_flipper).getChildAt(1)
    private fun click(a: Activity, id: Int) = a.findViewById<View>(id).performClick()
    private fun type(a: Activity, id: Int, text: String) = a.findViewById<EditText>(id).setText(text)
    private fun emailError(a: Activity) = a.findViewById<TextInputLayout>(R.id.vix_email_layout).error?.toString()
    private fun otpError(a: Activity) = otpStep(a).findViewById<TextView>(R.id.vix_otp_error).text.toString()

    private fun sendCode(a: Activity, email: String) {
        type(a, R.id.vix_email_input, email)
        click(a, R.id.vix_send_code_btn)
        // The flipper moves to the code step only after the send succeeds.
        waitFor { step(a) == 1 }
    }

    private fun enterCode(a: Activity, code: String) {
        // Only visible boxes count, so the number shown must match the length of the mailed code.
        val boxes = listOf(R.id.vix_otp_d1, R.id.vix_otp_d2, R.id.vix_otp_d3, R.id.vix_otp_d4, R.id.vix_otp_d5, R.id.vix_otp_d6)
            .map { otpStep(a).findViewById<EditText>(it) }.filter { it.visibility == View.VISIBLE }
        assertEquals(code.length, boxes.size)
        code.forEachIndexed { i, c -> boxes[i].setText(c.toString()) }
        click(a, R.id.vix_verify_btn)
    }

    /** Signs [email] up on another device; the app may ask for a code again at once. */
    private fun signUpElsewhere(email: String): VixApiV5.VerifyResult.Signup {
        // Advancing the clock 31 s clears the 30-second resend limit this send started, so the app
        // can ask for a code at once.
        runBlocking { sendOtpIO(email) }
        val r = VixApiV5.verifyMobileV5(email, StandIn.mailbox(email), "other-device") as VixApiV5.VerifyResult.Signup
        StandIn.post("/standin/clock", JSONObject().put("advance_seconds", 31))
        return r
    }

    private fun newAccount(email: String) = StandIn.post("/standin/account", JSONObject().put("email", email))

    /**
     * Depth-first walk that includes the root itself.
     */
    private fun views(root: View): Sequence<View> =
        sequenceOf(root) + ((root as? ViewGroup)?.let { g -> (0 until g.childCount).asSequence().flatMap { views(g.getChildAt(it)) } } ?: emptySequence())

    /** Taps the clickable view holding the text [text], as a person taps a row or a tile. */
    private fun tap(root: View, text: String, long: Boolean = false) {
        // first throws if no view shows the text. Climbing parents reaches the row or tile that
        // owns the click.
        var v: View = views(root).first { it is TextView && it.text.toString() == text }
        while (!v.isClickable && !v.isLongClickable) v = v.parent as View
        if (long) v.performLongClick() else v.performClick()
    }

    private fun dialogRoot(): View {
        // Dialogs may appear only after a network reply, so this waits before reading the latest
        // one.
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        return ShadowDialog.getLatestDialog().window!!.decorView
    }

    private fun tapCompose(root: View, text: String) {
        // Returns the first clickable node, parent before children, whose text list holds text.
        fun find(n: SemanticsNode): SemanticsNode? =
            n.takeIf { it.config.getOrNull(SemanticsActions.OnClick) != null && it.config.getOrNull(SemanticsProperties.Text)?.any { t -> t.text == text } == true }
                ?: n.children.firstNotNullOfOrNull(::find)
        var node: SemanticsNode? = null
        // The Compose tree may not be built yet, so the search is retried until a node appears.
        waitFor {
            val owner = views(root).filterIsInstance<ViewRootForTest>().firstOrNull()
            node = owner?.let { find(it.semanticsOwner.rootSemanticsNode) }
            node != null
        }
        // Invokes the node's click action directly, as a tap would.
        node!!.config[SemanticsActions.OnClick].action!!.invoke()
    }

    @Test
    fun logoLoopsRestartOnEndAndStopWhenCancelled() {
        for (listener in listOf(LogoGlowRepeatListener(), LogoPulseRepeatListener())) {
            val loop = android.animation.ValueAnimator.ofFloat(0f, 1f).apply { addListener(listener) }
            // end() must lead the listener to restart the loop. ValueAnimator's cancel() also
            // reports an end, and the loop must stay stopped after it.
            loop.start()
            loop.end()
            assertTrue(loop.isStarted)
            loop.cancel()
            assertFalse(loop.isStarted)
        }
    }

    // ─── Email ───────────────────────────────────────────────────────

    @Test
    fun emailSignUpStoresTheAccountAndGoesThroughTheTour() {
        val a = launch()
        sendCode(a, "new.user@mail.example")
        enterCode(a, StandIn.mailbox("new.user@mail.example"))
        assertMain(a, VixProfileTourActivity::class.java, VixProfileTourActivity.EXTRA_AUTO_CONNECT_ON_FINISH)
        assertEquals("new.user@mail.example", VixAuthState.ownerEmail())
        assertEquals(VixAccountSlots.list().single().vixCode, VixSiteUrl.storedCode())
    }

    @Test
    fun emailErrorsAreShownThenReloginOpensMain() {
        newAccount("old@mail.example")
        val a = launch()
        // Checks in order: empty input, a malformed address, then a domain that does not exist.
        // The last is answered asynchronously, hence the wait.
        click(a, R.id.vix_send_code_btn)
        assertEquals("Введите адрес почты", emailError(a))
        type(a, R.id.vix_email_input, "old@mail")
        click(a, R.id.vix_send_code_btn)
        assertEquals("Похоже, в адресе ошибка", emailError(a))
        type(a, R.id.vix_email_input, "old@mail.invalid")
        click(a, R.id.vix_send_code_btn)
        waitFor { emailError(a) == "Такой почты не существует — проверьте адрес" }

        sendCode(a, "old@mail.example")
        click(a, R.id.vix_otp_back)
        assertEquals(0, step(a))
        // A second send within 30 s is refused, both from the email step and from the code step.
        click(a, R.id.vix_send_code_btn)
        waitFor { emailError(a) == "Код уже отправлен — новый можно запросить через 30 секунд" }
        StandIn.post("/standin/clock", JSONObject().put("advance_seconds", 31))
        sendCode(a, "old@mail.example")
        otpStep(a).findViewById<View>(R.id.vix_send_code_btn).performClick()
        waitFor { otpError(a) == "Код уже отправлен — новый можно запросить через 30 секунд" }

        val code = StandIn.mailbox("old@mail.example")
        // Each digit is shifted by one mod 10, e.g. 123459 → 234560, so every digit is wrong.
        enterCode(a, code.map { '0' + (it - '0' + 1) % 10 }.joinToString(""))
        waitFor { otpError(a) == "Неверный код — проверьте письмо" }
        enterCode(a, code)
        assertMain(a)
        assertEquals("old@mail.example", VixAuthState.ownerEmail())
    }

    @Test
    fun pickerBindsTheChosenProfile() {
        val jwt = signUpElsewhere("family@mail.example").jwt
        val kid = VixApiV5.createProfile(jwt, "Дочь").getInt("id")
        val a = launch()
        sendCode(a, "family@mail.example")
        enterCode(a, StandIn.mailbox("family@mail.example"))
        val dialog = dialogRoot()
        // The picker lists the owner and each profile with its role and whether it is in use or
        // free.
        assertTrue(visibleTexts(dialog).containsAll(listOf("family", "Мастер", "Используется", "Дочь", "Участник", "Свободен")))
        tap(dialog, "Дочь")
        assertMain(a)
        assertEquals(kid, VixAuthState.profileId())
        assertEquals("family@mail.example", VixAuthState.ownerEmail())
    }

    // ─── Legacy code, Google ─────────────────────────────────────────

    @Test
    fun legacyCodeImportsItsSubscription() {
        val code = newAccount("legacy@mail.example").getString("code")
        val a = launch()
        click(a, R.id.vix_legacy_toggle)
        assertTrue(a.findViewById<View>(R.id.vix_legacy_block).isShown)
        // An unknown code must show the error and must not finish onboarding.
        type(a, R.id.vix_legacy_input, "VIXNOPE00")
        click(a, R.id.vix_legacy_open_btn)
        val layout = a.findViewById<TextInputLayout>(R.id.vix_legacy_input_layout)
        waitFor { layout.error == "Код не найден — проверьте его" }
        type(a, R.id.vix_legacy_input, code)
        click(a, R.id.vix_legacy_open_btn)
        assertMain(a)
        assertEquals(code, VixSiteUrl.storedCode())
    }

    @Test
    fun googleSignInReturnsThroughTheCallbackToMain() {
        // Another account with other days is signed in first; the main screen has its status cached.
        signUp("first@mail.example")
        // The main screen caches 9 days for the first account. After the Google sign-in it must
        // show the new account's 5 days.
        StandIn.post("/standin/account", JSONObject().put("email", "first@mail.example").put("days_remaining", 9))
        val first = Robolectric.buildActivity(VixMainActivity::class.java).setup().get()
        waitFor { "Осталось 9 дн." in visibleTexts(first.window.decorView) }
        val a = onboarding(Intent())
        click(a, R.id.vix_signin_google)
        val url = started(a).data.toString()
        assertTrue(url.startsWith("https://vpn-service.example/api/auth/google/start?source=mobile&state="))
        val conn = URL(url).openConnection() as HttpURLConnection
        // Redirects are not followed, so the Location header, which is the app's callback link,
        // can be handed to the callback activity.
        conn.instanceFollowRedirects = false
        val redirect = Uri.parse(conn.getHeaderField("Location"))
        val cb = Robolectric.buildActivity(VixOAuthCallbackActivity::class.java, Intent(Intent.ACTION_VIEW, redirect)).setup().get()
        val main = Robolectric.buildActivity(VixMainActivity::class.java, assertMain(cb)).setup().get()
        assertEquals(redirect.getQueryParameter("vix_code"), VixSiteUrl.storedCode())
        waitFor { "Осталось 5 дн." in visibleTexts(main.window.decorView) }
    }

    @Test
    fun callbackFailuresReturnToOnboardingWithTheirReason() {
        // The stored state is 64 'a's. The first case answers with a different state; the second
        // answers with a subscription host outside the allowed one.
        val nonce = "a".repeat(64)
        val sub = URLEncoder.encode("https://key.service.example/sub/x", "UTF-8")
        val cases = mapOf(
            "state=${"b".repeat(64)}&sub_url=$sub" to "ответ не от нашего запроса, попробуйте ещё раз",
            "state=$nonce&sub_url=${URLEncoder.encode("https://evil.example/sub/x", "UTF-8")}" to "подписка с неизвестного адреса",
        )
        for ((query, reason) in cases) {
            // The state is stored again for every case, so each case does not depend on what the
            // one before left behind.
            MmkvManager.encodeSettings(VixOAuthCallbackActivity.KEY_OAUTH_STATE, nonce)
            val data = Uri.parse("vixvpn://oauth?vix_code=VIX000000&$query")
            val cb = Robolectric.buildActivity(VixOAuthCallbackActivity::class.java, Intent(Intent.ACTION_VIEW, data)).setup().get()
            assertEquals("Вход через Google не удался: $reason", emailError(open(started(cb))))
            // A failed callback must leave onboarding unfinished.
            assertFalse(MmkvManager.decodeSettingsBool("vix_onboarded_v1", false))
        }
    }

    // ─── Invites ─────────────────────────────────────────────────────

    @Test
    fun inviteLinkBindsItsProfile() {
        val jwt = signUpElsewhere("host@mail.example").jwt
        val kid = VixApiV5.createProfile(jwt, "Сын").getInt("id")
        val invite = VixApiV5.createInvite(jwt, kid)
        val a = onboarding(Intent(Intent.ACTION_VIEW, Uri.parse(invite.url)))
        assertMain(a)
        assertEquals(kid, VixAuthState.profileId())
        // The invite token is cleared once it has been used.
        assertNull(VixInviteHandler.peekToken())
    }

    @Test
    fun pastedInviteLetsThePersonPickAProfile() {
        val jwt = signUpElsewhere("granny@mail.example").jwt
        val kid = VixApiV5.createProfile(jwt, "Бабушка").getInt("id")
        val invite = VixApiV5.createInvite(jwt)
        val a = launch()
        click(a, R.id.vix_invite_open_btn)
        val ask = ShadowDialog.getLatestDialog() as AlertDialog
        // The link is pasted inside other words, so it must be found within the text.
        views(ask.window!!.decorView).filterIsInstance<EditText>().first().setText("Заходи: ${invite.url}")
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        tap(dialogRoot(), "Бабушка")
        assertMain(a)
        assertEquals(kid, VixAuthState.profileId())
    }

    @Test
    fun sharedDeadInviteShowsTheServersReason() {
        // The server's reason code for a dead invite is shown as it comes.
        val shared = Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_TEXT, "Заходи: https://vpn-app.example/i/deadbeef00")
        onboarding(shared)
        waitFor { ShadowToast.getTextOfLatestToast() == "Приглашение не принято: invite_invalid" }
        assertNull(VixInviteHandler.peekToken())
    }

    // ─── Saved accounts ──────────────────────────────────────────────

    @Test
    fun savedAccountsOfferValidSlotsAndLockExpiredOnes() {
        val r = signUpElsewhere("saved@mail.example")
        VixAuthState.storeAfterAuth(r.jwt, r.profile, "saved@mail.example", r.subUrl, r.vixCode)
        // exp of 1 is one second after the epoch, so this token counts as expired.
        val expired = "e30." + Base64.encodeToString("""{"exp":1}""".toByteArray(), Base64.URL_SAFE or Base64.NO_WRAP) + ".x"
        VixAuthState.storeAfterAuth(expired, JSONObject().put("display_name", "Старый"), "old@mail.example")
        VixAuthState.storeAfterAuth(expired, JSONObject().put("display_name", "Ушедший"), "gone@mail.example")
        val a = launch()
        assertTrue(a.findViewById<View>(R.id.vix_account_picker_block).isShown)
        assertFalse(a.findViewById<View>(R.id.vix_email_layout).isShown)
        val grid = a.findViewById<RecyclerView>(R.id.vix_account_slot_grid)
        // Three saved slots plus the add tile. Only the valid slot offers the arrow sign-in label.
        waitFor { grid.childCount == 4 && "→  SAVED@MAIL.EXAMPLE" in visibleTexts(grid.rootView) }
        assertFalse("→  OLD@MAIL.EXAMPLE" in visibleTexts(grid.rootView))

        tap(grid, "Добавить")
        assertTrue(a.findViewById<View>(R.id.vix_email_layout).isShown)
        // Tapping an expired slot fills in its email for a fresh login instead of signing in.
        tap(grid, "Старый")
        assertEquals("old@mail.example", a.findViewById<EditText>(R.id.vix_email_input).text.toString())
        // A long press asks to remove the slot; confirming deletes it.
        tap(grid, "Ушедший", long = true)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor { VixAccountSlots.list().map { it.ownerEmail } == listOf("old@mail.example", "saved@mail.example") }

        // The slot list is drawn with Compose, so it is tapped through its semantics tree.
        tapCompose(a.findViewById(R.id.vix_account_slot_list), "→  SAVED@MAIL.EXAMPLE")
        assertMain(a)
        assertEquals("saved@mail.example", VixAuthState.ownerEmail())
        assertEquals(r.vixCode, VixSiteUrl.storedCode())
    }

    // ─── Subscription deep link ──────────────────────────────────────

    private fun subLink(url: String) = Robolectric.buildActivity(
        VixSubscriptionIntentActivity::class.java,
        Intent(Intent.ACTION_VIEW, Uri.parse("vixvpn://sub?url=" + URLEncoder.encode(url, "UTF-8"))),
    ).setup().get()

    @Test
    fun subscriptionLinkImportsAndOpensMain() {
        // A subscription link does not ask main to auto-connect, so no extra is checked.
        assertMain(subLink(newAccount("link@mail.example").getString("sub_url")), extra = null)
    }

    @Test
    fun implausibleLinkOpensTheLinkStepPrefilled() {
        val url = newAccount("paste@mail.example").getString("sub_url")
        // Dropping the scheme makes the link implausible. The link step then opens with the text
        // kept.
        val sub = subLink(url.removePrefix("https://"))
        assertEquals("Ссылка в неожиданном формате.", ShadowToast.getTextOfLatestToast())
        val a = open(started(sub))
        assertEquals(3, step(a))
        assertEquals(url.removePrefix("https://"), a.findViewById<EditText>(R.id.vix_input_url).text.toString())

        click(a, R.id.vix_open_website)
        assertEquals("https://portal.example", started(a).data.toString())
        click(a, R.id.vix_open_bot)
        assertEquals("https://app-site.example", started(a).data.toString())
        // Paste reads the primary clip, so the valid link is placed there first.
        a.getSystemService(ClipboardManager::class.java).setPrimaryClip(ClipData.newPlainText("", url))
        click(a, R.id.vix_paste)
        click(a, R.id.vix_continue)
        assertMain(a)
    }
}
