package com.belvetec.ang.vix

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.ClipboardManager
import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Patterns
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.ui.platform.ComposeView
import androidx.core.view.isVisible
import androidx.core.widget.doAfterTextChanged
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import com.belvetec.ang.databinding.ActivityVixOnboardingBinding
import com.belvetec.ang.databinding.ItemVixProfileBinding
import com.belvetec.ang.databinding.VixStepOtpBinding
import com.belvetec.ang.databinding.VixStepWelcomeBinding
import com.belvetec.ang.handler.AngConfigManager
import com.belvetec.ang.handler.MmkvManager
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

/**
 * Sign-in: email code, saved accounts, invites, legacy access codes, Google, or a pasted
 * subscription link. Ends on the main screen with onboarding marked done.
 */
class VixOnboardingActivity : AppCompatActivity() {

    /** Outcome of asking the server to mail a sign-in code. */
    sealed class SendOtpResult {
        /**
         * len is the number of code digits. Only the first len of the six boxes are shown, so more
         * than six digits can't be typed.
         */
        data class Ok(val len: Int) : SendOtpResult()
        object InvalidEmailDomain : SendOtpResult()
        object TooSoon : SendOtpResult()
        object RateLimitedEmail : SendOtpResult()
        object RateLimitedIp : SendOtpResult()
        object NetworkError : SendOtpResult()
    }

    private lateinit var binding: ActivityVixOnboardingBinding
    private lateinit var welcome: VixStepWelcomeBinding
    private lateinit var otp: VixStepOtpBinding
    lateinit var signInGoogleBtn: MaterialButton
    lateinit var emailLayout: TextInputLayout

    /**
     * Held so onDestroy can cancel the loops. An empty list also means they haven't started yet.
     */
    private val animators = mutableListOf<ObjectAnimator>()
    /**
     * A getter, because otp is bound in onCreate and doesn't exist at construction.
     */
    private val otpBoxes get() = listOf(otp.vixOtpD1, otp.vixOtpD2, otp.vixOtpD3, otp.vixOtpD4, otp.vixOtpD5, otp.vixOtpD6)
    /**
     * Set on the welcome step and reused by "send again" and by verify on the code step.
     */
    private var email = ""
    /**
     * Six until a sent code reports its length.
     */
    private var otpLen = 6

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityVixOnboardingBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // vix_send_code_btn is in both the welcome and the code step, so each step is bound on its
        // own child of the flipper.
        val flipper = binding.vixOnboardingFlipper
        welcome = VixStepWelcomeBinding.bind(flipper.getChildAt(STEP_WELCOME))
        otp = VixStepOtpBinding.bind(flipper.getChildAt(STEP_OTP))
        signInGoogleBtn = welcome.vixSigninGoogle
        emailLayout = welcome.vixEmailLayout

        setupWelcome()
        setupOtp()
        setupLinkStep()
        renderSavedAccounts()

        intent.getStringExtra(EXTRA_OAUTH_ERROR)?.let { emailLayout.error = "Вход через Google не удался: ${oauthReason(it)}" }
        intent.getStringExtra(VixSubscriptionIntentActivity.EXTRA_PREFILL_URL)?.let {
            binding.vixInputUrl.setText(it)
            // A prefilled subscription link opens straight on the link step.
            flipper.displayedChild = STEP_LINK
        }
        // An invite token in the intent is redeemed at once. This comes after the steps are set
        // up, because busy switches the flipper.
        VixInviteHandler.extractToken(this, intent)?.let { redeemInvite(it) }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // The logo loops start once the screen is in front, and run until it is destroyed.
        if (hasFocus && animators.isEmpty()) startLogoAnimations()
    }

    override fun onDestroy() {
        // The repeat listeners stop looping on cancel; they are dropped here as well.
        animators.forEach { it.removeAllListeners(); it.cancel() }
        super.onDestroy()
    }

    // ─── Steps ───────────────────────────────────────────────────────

    private fun setupWelcome() {
        welcome.vixSendCodeBtn.setOnClickListener { submitEmail() }
        welcome.vixUseOtherEmailBtn.setOnClickListener { showEmailForm(true) }
        signInGoogleBtn.setOnClickListener {
            // The button is disabled and relabelled while the check runs, so repeated taps can't
            // start a second check.
            signInGoogleBtn.isEnabled = false
            signInGoogleBtn.text = "Проверяем доступ к Google…"
            lifecycleScope.launch { refreshGoogleSignIn() }
        }
        welcome.vixLegacyToggle.setOnClickListener { welcome.vixLegacyBlock.isVisible = !welcome.vixLegacyBlock.isVisible }
        welcome.vixLegacyOpenBtn.setOnClickListener { submitLegacyCode() }
        welcome.vixInviteOpenBtn.setOnClickListener { askInviteLink() }
        welcome.vixCheckUpdate.setOnClickListener { checkForUpdate() }
    }

    private fun setupOtp() {
        otp.vixOtpBack.setOnClickListener { binding.vixOnboardingFlipper.displayedChild = STEP_WELCOME }
        otp.vixSendCodeBtn.setOnClickListener { requestCode() }
        otp.vixVerifyBtn.setOnClickListener { verifyCode() }
        // A typed digit moves on to the next box.
        otpBoxes.zipWithNext().forEach { (box, next) -> box.doAfterTextChanged { if (it?.length == 1) next.requestFocus() } }
    }

    private fun setupLinkStep() {
        binding.vixPaste.setOnClickListener {
            val cm = getSystemService(ClipboardManager::class.java)
            // Only the clip's first item is used. An empty or non-text clipboard leaves the field
            // unchanged.
            cm?.primaryClip?.getItemAt(0)?.text?.let { binding.vixInputUrl.setText(it.toString().trim()) }
        }
        binding.vixContinue.setOnClickListener {
            val url = binding.vixInputUrl.text?.toString()?.trim().orEmpty()
            busy {
                if (importSub(url)) openMain(firstSignup = false)
                else binding.vixInputLayout.error = "Не удалось загрузить подписку по этой ссылке"
            }
        }
        binding.vixOpenWebsite.setOnClickListener { openUrl(VixSiteUrl.buildSiteUrl()) }
        binding.vixOpenBot.setOnClickListener { openUrl(VixSiteUrl.buildSiteUrl("https://app-site.example")) }
    }

    private fun startLogoAnimations() {
        // The glow fades 0.4 → 1 → 0.4 over 2.4 s, and the mascot grows to 106% and back over 1.8
        // s. Each one repeats through its listener.
        animators += ObjectAnimator.ofFloat(welcome.vixLogoGlow, View.ALPHA, 0.4f, 1f, 0.4f).apply {
            duration = 2400
            addListener(LogoGlowRepeatListener())
        }
        animators += ObjectAnimator.ofPropertyValuesHolder(
            welcome.vixMascot,
            PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 1.06f, 1f),
            PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 1.06f, 1f),
        ).apply {
            duration = 1800
            addListener(LogoPulseRepeatListener())
        }
        animators.forEach { it.start() }
    }

    /** Shows the loading step while [block] runs, then the step it was called from unless [block] left it. */
    private fun busy(block: suspend (from: Int) -> Unit) {
        val flipper = binding.vixOnboardingFlipper
        // The step is read before switching to loading, so a block started on the code step
        // returns to the code step. A block that moved to another step, such as showOtpStep or
        // openMain, is left where it went.
        val from = flipper.displayedChild
        flipper.displayedChild = STEP_LOADING
        lifecycleScope.launch {
            block(from)
            if (flipper.displayedChild == STEP_LOADING) flipper.displayedChild = from
        }
    }

    // ─── Email ───────────────────────────────────────────────────────

    private fun showEmailForm(show: Boolean) {
        emailLayout.isVisible = show
        welcome.vixSendCodeBtn.isVisible = show
    }

    private fun submitEmail() {
        val typed = welcome.vixEmailInput.text?.toString()?.trim().orEmpty()
        // The error is set or cleared in one assignment, so a corrected address clears the old
        // message.
        emailLayout.error = when {
            typed.isEmpty() -> "Введите адрес почты"
            !Patterns.EMAIL_ADDRESS.matcher(typed).matches() -> "Похоже, в адресе ошибка"
            else -> null
        }
        if (emailLayout.error != null) return
        email = typed
        requestCode()
    }

    /** Mails a code to [email]; from the welcome step and from the code step's "send again". */
    private fun requestCode() = busy { from ->
        when (val r = sendOtpIO(email)) {
            is SendOtpResult.Ok -> showOtpStep(r.len)
            else -> {
                val msg = when (r) {
                    SendOtpResult.InvalidEmailDomain -> "Такой почты не существует — проверьте адрес"
                    SendOtpResult.TooSoon -> "Код уже отправлен — новый можно запросить через 30 секунд"
                    SendOtpResult.RateLimitedEmail -> "Слишком много кодов на эту почту — попробуйте через час"
                    SendOtpResult.RateLimitedIp -> "Слишком много запросов из вашей сети — попробуйте позже"
                    else -> "Нет связи с сервером — попробуйте ещё раз"
                }
                // The error goes to the step that asked for the code: the code step's error line
                // or the email field.
                if (from == STEP_OTP) showOtpError(msg) else emailLayout.error = msg
            }
        }
    }

    private fun showOtpStep(len: Int) {
        // Stored so that verifyCode reads only the visible boxes.
        otpLen = len
        otpBoxes.forEachIndexed { i, box ->
            box.setText("")
            box.isVisible = i < len
        }
        otp.vixOtpEmailHint.text = "Код отправлен на $email"
        showOtpError(null)
        binding.vixOnboardingFlipper.displayedChild = STEP_OTP
        otpBoxes.first().requestFocus()
    }

    private fun showOtpError(msg: String?) {
        otp.vixOtpError.text = msg
        otp.vixOtpError.isVisible = msg != null
    }

    private fun verifyCode() {
        // Only the first otpLen boxes count. An empty box simply shortens the code, which is sent
        // as typed with no local length check.
        val code = otpBoxes.take(otpLen).joinToString("") { it.text.toString().trim() }
        busy {
            // A Picker result means the address has several profiles. The chosen one is bound with
            // the token from this same result.
            when (val r = verifyMobileV5OrNull(email, code)) {
                is VixApiV5.VerifyResult.Signup -> completeAuth(r.jwt, r.profile, r.subUrl, r.vixCode, firstSignup = true)
                is VixApiV5.VerifyResult.Relogin -> completeAuth(r.jwt, r.profile, r.subUrl, r.vixCode)
                is VixApiV5.VerifyResult.Picker -> showProfilePicker(r.profiles) { id -> bindPickedProfile(r.ephemeralToken, id) }
                is VixApiV5.VerifyResult.Error -> showOtpError(
                    if (r.msg.contains("wrong_code")) "Неверный код — проверьте письмо" else "Ошибка сервера (${r.httpCode})"
                )
                null -> showOtpError("Нет связи с сервером — попробуйте ещё раз")
            }
        }
    }

    private fun bindPickedProfile(ephemeralToken: String, profileId: Int) = busy {
        // A failure shows on the code step's error line together with the exception's message.
        runCatching {
            withContext(Dispatchers.IO) { VixApiV5.bindProfile(ephemeralToken, profileId, HwidProvider.get(), deviceLabel()) }
        }.onSuccess { completeAuth(it.jwt, it.profile, it.subUrl, it.vixCode) }
            .onFailure { showOtpError("Не удалось выбрать профиль: ${it.message}") }
    }

    // ─── Profile picker (after verify, and for an invite) ────────────

    private fun showProfilePicker(profiles: JSONArray, onPick: (Int) -> Unit) {
        // The dialog is created before the rows exist, so each row can dismiss the dialog it sits
        // in.
        val list = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        val dialog = AlertDialog.Builder(this)
            .setTitle("Выберите профиль")
            .setView(list)
            .setNegativeButton("Отмена", null)
            .create()
        for (i in 0 until profiles.length()) {
            // Entries that are not objects are skipped.
            val p = profiles.optJSONObject(i) ?: continue
            val row = ItemVixProfileBinding.inflate(layoutInflater, list, true)
            // Each row's circle drawable is mutated before tinting, so one colour doesn't spread
            // to rows that share the drawable.
            row.tvProfileName.text = p.optString("display_name")
            row.tvProfileStatus.text = if (p.optString("status") == "free") "Свободен" else "Используется"
            row.tvProfileBadge.text = if (p.optBoolean("is_owner")) "Мастер" else "Участник"
            (row.vAvatarCircle.background.mutate() as? GradientDrawable)
                ?.setColor(VixProfileColors.colorOf(p.optString("avatar_color")))
            row.root.setOnClickListener {
                dialog.dismiss()
                // A missing id is passed as 0, because optInt returns 0 for it.
                onPick(p.optInt("id"))
            }
        }
        dialog.show()
    }

    // ─── Legacy access code ──────────────────────────────────────────

    private fun submitLegacyCode() {
        val code = welcome.vixLegacyInput.text?.toString()?.trim().orEmpty()
        // Cleared up front, so an old error doesn't stay up during the new lookup.
        welcome.vixLegacyInputLayout.error = null
        busy {
            val url = resolveCodeIO(code)
            when {
                url == null -> welcome.vixLegacyInputLayout.error = "Код не найден — проверьте его"
                !importSub(url) -> importFailed()
                else -> {
                    // The code is saved only after its subscription has imported.
                    VixSiteUrl.saveUserCode(code)
                    openMain(firstSignup = false)
                }
            }
        }
    }

    // ─── Invite ──────────────────────────────────────────────────────

    private fun askInviteLink() {
        val input = EditText(this).apply {
            hint = "Ссылка или код приглашения"
            // Prefilled from extractToken with no intent, or left empty when that returns null.
            setText(VixInviteHandler.extractToken(this@VixOnboardingActivity, null).orEmpty())
        }
        AlertDialog.Builder(this)
            .setTitle("Приглашение")
            .setView(input)
            .setPositiveButton("Принять") { _, _ ->
                val text = input.text.toString().trim()
                // A pasted link yields the regex's first group. Any other text is used whole as
                // the token.
                val token = VixInviteHandler.urlRegex().find(text)?.groupValues?.get(1) ?: text
                if (token.isNotEmpty()) {
                    VixInviteHandler.savePastedToken(token)
                    redeemInvite(token)
                }
            }
            .setNegativeButton("Отмена", null)
            .show()
    }

    /**
     * A failure drops the token and shows the reason.
     */
    private fun redeemInvite(token: String) = busy {
        tryInviteRedeemResult(token, HwidProvider.get(), deviceLabel())
            .onSuccess { r ->
                when (r) {
                    is VixApiV5.RedeemResult.Bound -> completeInvite(r.payload)
                    is VixApiV5.RedeemResult.Picker -> showProfilePicker(r.payload.profiles) { id -> redeemForProfile(r.payload.token, id) }
                }
            }
            .onFailure(::inviteFailed)
    }

    /**
     * Only a Bound result goes on. Any other result ends quietly, back on the step the call came
     * from.
     */
    private fun redeemForProfile(token: String, profileId: Int) = busy {
        runCatching {
            withContext(Dispatchers.IO) { VixApiV5.redeemInvite(token, HwidProvider.get(), deviceLabel(), profileId) }
        }.onSuccess { (it as? VixApiV5.RedeemResult.Bound)?.let { b -> completeInvite(b.payload) } }
            .onFailure(::inviteFailed)
    }

    private suspend fun completeInvite(bound: VixApiV5.InviteRedeemBound) {
        // The session is stored before the import, so a failed import still leaves it stored.
        VixInviteHandler.consumeToken()
        // An invite sign-in has no email to store.
        VixAuthState.storeAfterAuth(bound.jwt, bound.profile, null, bound.subUrl, bound.vixCode)
        if (bound.vixCode.isNotEmpty()) VixSiteUrl.saveUserCode(bound.vixCode)
        if (finishRedeemBoundOk(bound)) openMain(firstSignup = false) else importFailed()
    }

    /** Shows the server's reason (its `error` value when the body has one); the token is dropped. */
    private fun inviteFailed(e: Throwable) {
        VixInviteHandler.forgetToken()
        val msg = e.message.orEmpty()
        // Expects a message of the form `prefix: {json}`: for example, "HTTP 400: {"error":"X"}"
        // shows X. Any other shape shows the whole message.
        val reason = runCatching { JSONObject(msg.substringAfter(": ")).getString("error") }.getOrDefault(msg)
        Toast.makeText(this, "Приглашение не принято: $reason", Toast.LENGTH_LONG).show()
    }

    // ─── Saved accounts ──────────────────────────────────────────────

    private fun renderSavedAccounts() {
        val slots = VixAccountSlots.list()
        // With saved accounts the email form starts hidden. Without any, the form is the only way
        // in.
        welcome.vixAccountPickerBlock.isVisible = slots.isNotEmpty()
        showEmailForm(slots.isEmpty())
        if (slots.isEmpty()) return
        welcome.vixAccountSlotGrid.layoutManager = GridLayoutManager(this, 4)
        welcome.vixAccountSlotGrid.adapter = VixAccountPickerAdapter(
            buildAccountPickerCells(slots), null,
            onProfile = ::pickSlot,
            onProfileLongPress = ::confirmForget,
            onAdd = { showEmailForm(true) },
        )
        // Cleared first, because this runs again after an account is forgotten.
        welcome.vixAccountSlotList.removeAllViews()
        welcome.vixAccountSlotList.addView(ComposeView(this).apply {
            // This list shows only valid slots, while the grid above shows all of them.
            setContent { renderAccountPicker(VixAccountSlots.listValid(), ::pickSlot) }
        })
    }

    private fun pickSlot(slot: VixAccountSlots.Slot) {
        if (!slot.isValidNow()) {
            // An expired session signs in again by email.
            welcome.vixEmailInput.setText(slot.ownerEmail)
            showEmailForm(true)
            emailLayout.error = "Сессия истекла — войдите снова"
            return
        }
        // Activated before the import, so the import and openMain use this account.
        VixAuthState.activateSlot(slot)
        if (slot.vixCode.isNotEmpty()) VixSiteUrl.saveUserCode(slot.vixCode)
        busy { if (importSub(slot.subUrl)) openMain(firstSignup = false) else importFailed() }
    }

    private fun confirmForget(slot: VixAccountSlots.Slot) {
        AlertDialog.Builder(this)
            .setTitle("Забыть аккаунт?")
            .setMessage(slot.ownerEmail)
            .setPositiveButton("Забыть") { _, _ ->
                VixAuthState.forgetAccount(slot.ownerEmail)
                // Rendered again so the forgotten slot disappears, and the email form shows if no
                // slots are left.
                renderSavedAccounts()
            }
            .setNegativeButton("Отмена", null)
            .show()
    }

    // ─── Finish ──────────────────────────────────────────────────────

    /** Stores the account signed in by [email], imports its subscription and opens the main screen. */
    private suspend fun completeAuth(jwt: String, profile: JSONObject, subUrl: String, vixCode: String, firstSignup: Boolean = false) {
        // Stored before the import, so the session is kept even if the import fails.
        VixAuthState.storeAfterAuth(jwt, profile, email, subUrl, vixCode)
        if (vixCode.isNotEmpty()) VixSiteUrl.saveUserCode(vixCode)
        if (importSub(subUrl)) openMain(firstSignup) else importFailed()
    }

    /**
     * Success means at least one config or subscription was imported. An exception, or 0 of each,
     * counts as failure.
     */
    private suspend fun importSub(url: String): Boolean = withContext(Dispatchers.IO) {
        runCatching { AngConfigManager.importBatchConfig(url, "", false) }
            .map { (count, subCount) -> count > 0 || subCount > 0 }
            .getOrDefault(false)
    }

    private fun importFailed() {
        Toast.makeText(this, "Не удалось загрузить подписку. Попробуйте снова.", Toast.LENGTH_LONG).show()
    }

    /**
     * Refreshes the account state of the stored code by force (the cache may hold an earlier
     * account's), marks onboarding done and opens the main screen with auto-connect; a first
     * sign-up sees the tour first.
     */
    private suspend fun openMain(firstSignup: Boolean) {
        runCatching { VixAccountFetcher.refresh(VixSiteUrl.storedCode().orEmpty(), true) }
        // Must happen before navigation, because the main screen sends an unmarked device straight
        // back here.
        MmkvManager.encodeSettings(KEY_ONBOARDED, true)
        val next = if (firstSignup && !MmkvManager.decodeSettingsBool(KEY_TOUR_SHOWN, false)) {
            Intent(this, VixProfileTourActivity::class.java).putExtra(VixProfileTourActivity.EXTRA_AUTO_CONNECT_ON_FINISH, true)
        } else {
            Intent(this, VixMainActivity::class.java).putExtra(VixMainActivity.EXTRA_AUTO_CONNECT, true)
        }
        // NEW_TASK together with CLEAR_TASK removes this screen and everything under it, so back
        // can't return here.
        startActivity(next.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
        finish()
    }

    private fun openUrl(url: String) {
        runCatching { startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url))) }
    }

    /**
     * trim removes the space when a Build field is empty: with an empty model, the label is just
     * the manufacturer.
     */
    private fun deviceLabel(): String = "${Build.MANUFACTURER} ${Build.MODEL}".trim()

    /** The reasons VixOAuthCallbackActivity sends back, in words; an upstream error as given. */
    private fun oauthReason(reason: String): String = when (reason) {
        "state_mismatch" -> "ответ не от нашего запроса, попробуйте ещё раз"
        "bad_sub_host" -> "подписка с неизвестного адреса"
        "import_failed" -> "не удалось загрузить подписку"
        "no_sub_url" -> "сервер не прислал подписку"
        else -> reason
    }

    companion object {
        /** API base URLs, tried in order. */
        val API_HOSTS = listOf("https://vpn-service.example")

        /**
         * Indices of the flipper's children. They must match the layout order, because onCreate
         * binds the steps by them.
         */
        private const val STEP_WELCOME = 0
        private const val STEP_OTP = 1
        private const val STEP_LOADING = 2
        private const val STEP_LINK = 3
        const val EXTRA_OAUTH_ERROR = "vix_oauth_error"
        /**
         * Must equal VixMainActivity's key, which decides whether the main screen sends the user
         * back here.
         */
        private const val KEY_ONBOARDED = "vix_onboarded_v1"
        private const val KEY_TOUR_SHOWN = "vix_profile_tour_shown_v1"
    }
}
