package com.belvetec.ang.vix

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import com.belvetec.ang.R
import com.belvetec.ang.databinding.ActivityVixMainBinding
import com.belvetec.ang.databinding.BottomsheetVixAccountSwitcherBinding
import com.belvetec.ang.databinding.BottomsheetVixMainAddProfileBinding
import com.belvetec.ang.databinding.BottomsheetVixMainProfileEditBinding
import com.belvetec.ang.handler.MmkvManager
import com.belvetec.ang.handler.V2RayServiceManager
import com.google.android.material.bottomsheet.BottomSheetDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray

/**
 * The launcher: account status, family profiles, the connect button with live traffic, and the
 * server's news. While onboarding has not finished it hands over to [VixOnboardingActivity].
 */
class VixMainActivity : AppCompatActivity(), VixProfileActionsBottomSheet.Host {

    private lateinit var binding: ActivityVixMainBinding

    // What `by viewModels()` builds.
    private val viewModel: VixMainViewModel by ViewModelLazy(
        VixMainViewModel::class,
        VixMainActivityViewModelStore(this),
        VixMainActivityDefaultFactory(this),
        VixMainActivityCreationExtras(null, this),
    )

    /**
     * These are getters, not stored fields. They read binding, so they work only after onCreate
     * has inflated it.
     */
    val familyHeaderLabel: TextView get() = binding.vixFamilyHeaderLabel
    var familyAdapter: FamilyTileAdapter? = null
    val accountChip get() = binding.vixAccountChip
    val bannerView get() = binding.vixBanner
    val faqAccordionView get() = binding.vixFaqAccordion
    val goodNewsView get() = binding.vixGoodNews
    val footerBannerView get() = binding.vixFooterBanner
    val headerRefreshBtn get() = binding.vixHeaderRefreshBtn
    val trafficRateView get() = binding.vixTrafficRate
    val trafficSessionView get() = binding.vixTrafficSession
    val tvView get() = binding.vixTv
    /**
     * Read in onPrepareOptionsMenu. The update item follows it only when the menu is next
     * prepared.
     */
    var updateAvailable = false

    /**
     * Kept per instance, so a recreated or relaunched screen can show the expired dialog again.
     */
    private var expiredDialogShown = false
    /**
     * Names the profile whose avatar is being picked. It is set just before the picker launches,
     * because the picker's result carries only the uri.
     */
    private var avatarProfileId = 0
    private var glow: VixRainbowDrawable? = null

    /**
     * Registered as a field initialiser, since registration has to happen before the activity
     * starts. A null uri means the picker was backed out of, and nothing changes.
     */
    private val pickAvatar = registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) lifecycleScope.launch {
            onAvatarPicked(avatarProfileId, uri)
            familyAdapter?.notifyDataSetChanged()
            renderHeader()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This check runs before anything is inflated. A device that hasn't finished onboarding
        // leaves at once, and binding is never set on that path.
        if (!MmkvManager.decodeSettingsBool(KEY_ONBOARDED, false)) {
            startActivity(Intent(this, VixOnboardingActivity::class.java))
            finish()
            return
        }
        binding = ActivityVixMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.vixToolbar)

        // Both run synchronously before setupViews and the first renderHeader.
        VixAccountSlots.migrateFromLegacyIfNeeded()
        VixAccountFetcher.hydrateFromCache()
        setupViews()
        renderHeader()
        // LiveData re-delivers the current value after a configuration change, so the connection
        // state is drawn again at once.
        viewModel.isRunning.observe(this, VixMainActivityObserver { renderConnection(it == true) })

        // This runs only on a fresh launch. A recreated activity keeps its intent, and without the
        // savedInstanceState check a rotation would start the service a second time.
        if (savedInstanceState == null && intent.getBooleanExtra(EXTRA_AUTO_CONNECT, false)) {
            V2RayServiceManager.startVService(this)
        }

        // Each loader runs in its own coroutine, so one slow request doesn't hold back the others.
        // All of them are cancelled with the lifecycle scope.
        lifecycleScope.launch { observeAccountInfo() }
        lifecycleScope.launch { observeTrafficStats() }
        lifecycleScope.launch {
            VixTrafficStats.stats.collect { binding.vixTimer.text = formatUptime(it.uptimeMs) }
        }
        lifecycleScope.launch { backfillAndRefreshAccount() }
        lifecycleScope.launch { loadFamilyProfiles() }
        lifecycleScope.launch { refreshSubscriptionsNow() }
        // The refresh runs off the main thread with its failure ignored. The dialog check then
        // runs on the main thread whatever the outcome.
        lifecycleScope.launch {
            withContext(Dispatchers.IO) { runCatching { VixKillSwitch.refresh() } }
            VixKillSwitchDialog.showIfKilled(this@VixMainActivity)
        }
        refreshFromServer()
    }

    override fun onStart() {
        super.onStart()
        VixMaxWarning.showIfNeeded(this)
    }

    override fun onResume() {
        super.onResume()
        // This also runs on the first resume straight after onCreate, so on launch the account is
        // requested here as well as by backfillAndRefreshAccount.
        lifecycleScope.launch { refreshAccountOnResume() }
        VixKillSwitchDialog.showIfKilled(this)
    }

    private fun setupViews() {
        binding.vixConnect.setOnClickListener { toggleConnection() }
        binding.vixTv.setOnClickListener { toggleConnection() }
        // The account and family reload and the server content refresh run at the same time, not
        // one after the other.
        binding.vixHeaderRefreshBtn.setOnClickListener {
            lifecycleScope.launch { reloadAccountAndProfiles(VixSiteUrl.storedCode()) }
            refreshFromServer()
        }
        binding.vixHeaderSettingsBtn.setOnClickListener { startActivity(Intent(this, VixAboutActivity::class.java)) }
        binding.vixVersionLabel.setOnClickListener { startActivity(Intent(this, VixAboutActivity::class.java)) }
        binding.vixMainSupportBtn.setOnClickListener { openUrl(VixSiteUrl.buildSiteUrl()) }
        binding.vixAccountChip.setOnClickListener { openUrl(VixSiteUrl.buildSiteUrl()) }
        binding.vixHelpFooter.setOnClickListener { VixExplainerSheet.show(supportFragmentManager) }
        binding.vixMainRefreshSubsBtn.setOnClickListener { lifecycleScope.launch { refreshSubscriptions() } }
        binding.vixMainCheckUpdateBtn.setOnClickListener { checkForUpdate() }
        binding.vixProfileHeaderCard.setOnClickListener { showAccountSwitcher() }
        binding.vixFamilyAddBtn.setOnClickListener { showAddProfileSheet() }
        binding.vixFamilyInviteChip.setOnClickListener { showAddProfileSheet() }

        // The adapter starts empty and loadFamilyProfiles fills it. The profile id is read once
        // here; switchTo recreates the screen, so a new account gets a fresh adapter.
        familyAdapter = FamilyTileAdapter(
            emptyList(),
            VixAuthState.profileId(),
            onTileClick = { p ->
                VixProfileActionsBottomSheet.showForFamily(
                    this, p.id, p.displayName, p.avatarColor, p.isOwnerProfile,
                ) { lifecycleScope.launch { loadFamilyProfiles() } }
            },
            onTileLongClick = { showProfileEditSheet(it) },
            onAddClick = { showAddProfileSheet() },
        )
        // Four tiles per row.
        binding.vixFamilyRecycler.layoutManager = GridLayoutManager(this, 4)
        binding.vixFamilyRecycler.adapter = familyAdapter
    }

    // ─── Connection ──────────────────────────────────────────────────

    private fun toggleConnection() {
        // A null value, before the first emission, counts as stopped, so a tap then starts the
        // service.
        if (viewModel.isRunning.value == true) V2RayServiceManager.stopVService(this)
        else V2RayServiceManager.startVService(this)
    }

    private fun renderConnection(running: Boolean) {
        binding.vixStatus.text = if (running) "Подключено" else "Отключено"
        binding.vixStatusSub.text = if (running) {
            // While running, the subtitle shows the selected server's remarks. It stays empty when
            // no server is selected or its config can't be decoded.
            MmkvManager.getSelectServer()?.let { MmkvManager.decodeServerConfig(it)?.remarks }.orEmpty()
        } else {
            "Нажмите, чтобы подключиться"
        }
        binding.vixConnect.text = if (running) "Отключить" else "Подключить"
        binding.vixLiveGroup.visibility = if (running) View.VISIBLE else View.GONE
        binding.vixHeaderConnDot.setColorFilter(if (running) 0xFF6BCC8F.toInt() else 0xFF6B6F86.toInt())
        // The old drawable's animation is stopped before it is replaced, so at most one glow
        // animates. When disconnected, no glow remains.
        glow?.stopAnimation()
        glow = if (running) {
            val density = resources.displayMetrics.density
            // The sizes are dp converted to px: at density 2.0 this gives 48 and 6.
            VixRainbowDrawable(24 * density, 3 * density).also { it.startAnimation() }
        } else null
        binding.vixConnectGlow.background = glow
    }

    /**
     * Hours don't wrap at 24: 90061000 ms gives "25:01:01".
     */
    private fun formatUptime(ms: Long): String {
        val s = ms / 1000
        return "%02d:%02d:%02d".format(s / 3600, s / 60 % 60, s % 60)
    }

    // ─── Header, account and server content ──────────────────────────

    private fun renderHeader() {
        val name = VixAuthState.profileName()
        val email = VixAuthState.ownerEmail()
        // The title falls back from name to email to the app name. The avatar letter falls back
        // the same way, but ends with "?".
        binding.vixHeaderProfileName.text = name.ifBlank { email.ifBlank { "Vix" } }
        binding.vixHeaderEmail.text = email
        val photo = VixAvatarStorage.loadBitmap(this, VixAuthState.profileId())
        if (photo != null) {
            binding.vixHeaderAvatarBg.setImageBitmap(photo)
            // Clips the bitmap to the view's outline.
            binding.vixHeaderAvatarBg.clipToOutline = true
            binding.vixHeaderAvatarLetter.visibility = View.GONE
        } else {
            binding.vixHeaderAvatarBg.setImageDrawable(
                VixAvatarHelper.makeCircle(VixAuthState.profileColor(), resources.displayMetrics.density)
            )
            binding.vixHeaderAvatarLetter.text = (name.ifBlank { email }).firstOrNull()?.uppercase() ?: "?"
            binding.vixHeaderAvatarLetter.visibility = View.VISIBLE
        }
    }

    /** Once per run of the screen, for an expired or grace account: offers to ask for an extension. */
    fun maybeShowExpiredDialog(info: VixAccountFetcher.AccountInfo) {
        // The flag is set before the dialog is built, so further account updates can't stack a
        // second dialog.
        if (expiredDialogShown || (info.status != "expired" && info.status != "grace")) return
        expiredDialogShown = true
        AlertDialog.Builder(this)
            .setTitle(if (info.status == "grace") "Льготный период" else "Подписка закончилась")
            .setMessage("Продлите подписку, чтобы Vix продолжал работать.")
            .setNegativeButton("Позже", null)
            .setPositiveButton("Продлить") { _, _ ->
                lifecycleScope.launch {
                    // Without a stored session this counts as an error, and no request is made.
                    val jwt = VixAuthState.jwt()
                    val result = withContext(Dispatchers.IO) {
                        jwt?.let { VixApiV5.extendRequest(it) } ?: VixApiV5.ExtendResult.Error
                    }
                    val msg = when (result) {
                        VixApiV5.ExtendResult.Ok -> "Запрос на продление отправлен"
                        VixApiV5.ExtendResult.RateLimited -> "Запрос уже отправлен, подождите"
                        VixApiV5.ExtendResult.Error -> "Не удалось отправить запрос"
                    }
                    Toast.makeText(this@VixMainActivity, msg, Toast.LENGTH_LONG).show()
                }
            }
            .show()
    }

    /** Once ever, for a trial account. */
    fun maybeShowWelcomeDialog(info: VixAccountFetcher.AccountInfo) {
        // The flag is stored before the dialog shows, so the welcome appears only once, even if
        // the dialog never gets a tap. A null daysRemaining shows as 0.
        if (!info.isTrial() || MmkvManager.decodeSettingsBool(KEY_WELCOME_SHOWN, false)) return
        MmkvManager.encodeSettings(KEY_WELCOME_SHOWN, true)
        AlertDialog.Builder(this)
            .setTitle("Добро пожаловать в Vix")
            .setMessage("У вас пробный период: осталось ${info.daysRemaining ?: 0} дн.")
            .setPositiveButton("Понятно", null)
            .show()
    }

    private fun refreshFromServer() {
        lifecycleScope.launch {
            // All five requests start together on IO. Nothing is applied until every one has
            // finished, and then everything is applied in a single call.
            val ann = async(Dispatchers.IO) { VixAnnouncementFetcher.fetch() }
            val faq = async(Dispatchers.IO) { VixFaqFetcher.fetch() }
            val news = async(Dispatchers.IO) { VixGoodNewsFetcher.fetch() }
            val footer = async(Dispatchers.IO) { VixFooterBannerFetcher.fetch() }
            val version = async(Dispatchers.IO) { VixVersionFetcher.fetch() }
            // Any version result other than Ok leaves hasUpdate false.
            val hasUpdate = (version.await() as? VixVersionFetcher.Result.Ok)
                ?.let { VixVersionFetcher.isNewer(it.info.latestVersion, APP_VERSION) } ?: false
            applyServerRefresh(ann.await(), faq.await(), news.await(), footer.await(), hasUpdate)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_vix_main, menu)
        return true
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        menu.findItem(R.id.vix_menu_update)?.isVisible = updateAvailable
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.vix_menu_update) {
            checkForUpdate()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    private fun openUrl(url: String) {
        // A link with no app to open it throws. That exception is swallowed, and the tap does
        // nothing.
        runCatching { startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url))) }
    }

    // ─── Family ──────────────────────────────────────────────────────

    /** The signed-in account's profiles; without a session the section is hidden. */
    suspend fun loadFamilyProfiles() {
        val jwt = VixAuthState.jwt()
        if (jwt == null) {
            binding.vixFamilySection.visibility = View.GONE
            return
        }
        // The section is shown before the request. If the request fails, the section stays visible
        // with its previous tiles.
        binding.vixFamilySection.visibility = View.VISIBLE
        val arr = withContext(Dispatchers.IO) { runCatching { listVixProfiles(jwt) }.getOrNull() } ?: return
        val family = parseFamily(arr)
        // One's own profile may have been renamed: the header shows the stored name.
        family.firstOrNull { it.id == VixAuthState.profileId() }?.let {
            VixAuthState.updateProfileName(it.displayName)
            renderHeader()
        }
        applyFamilyProfiles(family)
    }

    /**
     * Non-object entries are skipped. Missing fields become 0, "" or false, as the org.json opt
     * getters return.
     */
    private fun parseFamily(arr: JSONArray): List<FamilyProfile> = (0 until arr.length()).mapNotNull { i ->
        val o = arr.optJSONObject(i) ?: return@mapNotNull null
        FamilyProfile(
            id = o.optInt("id"),
            code = o.optString("code"),
            displayName = o.optString("display_name"),
            avatarColor = o.optString("avatar_color"),
            isOwnerProfile = o.optBoolean("is_owner"),
            status = o.optString("status"),
            deviceLabel = o.optString("device_label"),
            lastSeenAt = o.optString("last_seen_at"),
            hasBoundDevice = o.optBoolean("has_bound_device"),
        )
    }

    private fun showAddProfileSheet() {
        // Without a session the sheet is not shown at all.
        val jwt = VixAuthState.jwt() ?: return
        val dialog = BottomSheetDialog(this)
        val sheet = BottomsheetVixMainAddProfileBinding.inflate(layoutInflater)
        sheet.bsAddProfileBtnCreate.setOnClickListener {
            // A blank name is rejected on the field before any request is made.
            val name = sheet.bsAddProfileNameEt.text?.toString()?.trim().orEmpty()
            if (name.isEmpty()) {
                sheet.bsAddProfileInputLayout.error = "Введите имя"
                return@setOnClickListener
            }
            // On failure the sheet stays open so the name can be tried again. On success it closes
            // and the family list reloads.
            lifecycleScope.launch {
                val ok = withContext(Dispatchers.IO) { runCatching { createVixProfile(jwt, name) }.isSuccess }
                Toast.makeText(
                    this@VixMainActivity,
                    if (ok) "Профиль «$name» создан" else "Не удалось создать профиль",
                    Toast.LENGTH_SHORT
                ).show()
                if (ok) {
                    dialog.dismiss()
                    loadFamilyProfiles()
                }
            }
        }
        dialog.setContentView(sheet.root)
        dialog.show()
    }

    private fun showProfileEditSheet(profile: FamilyProfile) {
        val jwt = VixAuthState.jwt() ?: return
        val dialog = BottomSheetDialog(this)
        val sheet = BottomsheetVixMainProfileEditBinding.inflate(layoutInflater)
        sheet.bsEditAvatarBg.setImageDrawable(
            VixAvatarHelper.makeCircle(profile.avatarColor, resources.displayMetrics.density)
        )
        sheet.bsEditAvatarLetter.text = profile.displayName.firstOrNull()?.uppercase() ?: "?"
        sheet.bsEditDeviceLabel.text = profile.deviceLabel.ifBlank { "Устройство не привязано" }
        sheet.bsEditNameInput.setText(profile.displayName)
        // Unbind appears only when a device is bound. The owner profile has no delete button.
        sheet.bsEditBtnUnbind.visibility = if (profile.hasBoundDevice) View.VISIBLE else View.GONE
        sheet.bsEditBtnDelete.visibility = if (profile.isOwnerProfile) View.GONE else View.VISIBLE
        sheet.bsEditBtnSave.setOnClickListener {
            val name = sheet.bsEditNameInput.text?.toString()?.trim().orEmpty()
            if (name.isEmpty()) {
                sheet.bsEditNameLayout.error = "Введите имя"
                return@setOnClickListener
            }
            runProfileCall(dialog, "Имя обновлено", "Не удалось переименовать") {
                VixApiV5.renameProfile(jwt, profile.id, name)
            }
        }
        sheet.bsEditBtnUnbind.setOnClickListener {
            runProfileCall(dialog, "Устройство отвязано", "Не удалось отвязать") {
                VixApiV5.unbindProfile(jwt, profile.id)
            }
        }
        sheet.bsEditBtnDelete.setOnClickListener {
            // The sheet closes before the removal starts.
            dialog.dismiss()
            lifecycleScope.launch { removeFamilyProfile(profile, jwt) }
        }
        dialog.setContentView(sheet.root)
        dialog.show()
    }

    /**
     * The call runs on IO, and any exception counts as failure. Unlike the add sheet, this sheet
     * closes on failure too; only success reloads the family.
     */
    private fun runProfileCall(dialog: BottomSheetDialog, okText: String, failText: String, call: () -> Unit) {
        lifecycleScope.launch {
            val ok = withContext(Dispatchers.IO) { runCatching { call() }.isSuccess }
            Toast.makeText(this@VixMainActivity, if (ok) okText else failText, Toast.LENGTH_SHORT).show()
            dialog.dismiss()
            if (ok) loadFamilyProfiles()
        }
    }

    override fun onAvatarPickRequested(profileId: Int) {
        // Kept in a field, because the picker's result delivers only the uri.
        avatarProfileId = profileId
        pickAvatar.launch("image/*")
    }

    // ─── Account switching ───────────────────────────────────────────

    private fun showAccountSwitcher() {
        val dialog = BottomSheetDialog(this)
        val sheet = BottomsheetVixAccountSwitcherBinding.inflate(layoutInflater)
        val active = VixAuthState.ownerEmail()
        val slots = VixAccountSlots.list().sortedWith(SlotLastActiveComparator())
        val openOnboarding = {
            dialog.dismiss()
            startActivity(Intent(this, VixOnboardingActivity::class.java))
        }
        val pick = { slot: VixAccountSlots.Slot ->
            dialog.dismiss()
            switchTo(slot)
        }
        // Each slot is listed twice, as a grid cell and as a text row. Both pick the slot the same
        // way.
        sheet.vixSwitcherGrid.layoutManager = GridLayoutManager(this, 4)
        sheet.vixSwitcherGrid.adapter = VixAccountPickerAdapter(
            buildAccountPickerCells(slots), active,
            onProfile = pick,
            onProfileLongPress = { slot ->
                val isActive = slot.ownerEmail == active
                VixProfileActionsBottomSheet.show(
                    this, slot, isActive,
                    isMaster = isActive && VixAuthState.mode() == VixAuthState.Mode.MASTER,
                    onSwitch = { pick(slot) },
                    onProfileChanged = { lifecycleScope.launch { loadFamilyProfiles() } },
                )
            },
            onAdd = openOnboarding,
        )
        for (slot in slots) {
            sheet.vixSwitcherSlotList.addView(TextView(this).apply {
                // Empty parts are dropped so no stray separator is left: a slot with only an email
                // shows just the email.
                text = listOf(slot.ownerEmail, VixRelativeTime.formatSlotActivity(slot.lastActiveMs))
                    .filter { it.isNotEmpty() }.joinToString(" · ")
                setTextColor(0xFFF0F0F2.toInt())
                // 12 dp in pixels.
                val pad = (12 * resources.displayMetrics.density).toInt()
                setPadding(pad, pad, pad, pad)
                setOnClickListener { pick(slot) }
            })
        }
        sheet.vixSwitcherAddRow.setOnClickListener { openOnboarding() }
        dialog.setContentView(sheet.root)
        dialog.show()
    }

    /** Makes [slot] the active account, re-imports its subscription and reloads the screen. */
    private fun switchTo(slot: VixAccountSlots.Slot) {
        // An expired slot is not activated. Onboarding opens for a new sign-in, and this screen
        // stays underneath it.
        if (!slot.isValidNow()) {
            Toast.makeText(this, "Сессия истекла — войдите снова", Toast.LENGTH_LONG).show()
            startActivity(Intent(this, VixOnboardingActivity::class.java))
            return
        }
        // The slot is activated before the import and refresh, so both work on the new account.
        VixAuthState.activateSlot(slot)
        if (slot.vixCode.isNotEmpty()) VixSiteUrl.saveUserCode(slot.vixCode)
        lifecycleScope.launch {
            withContext(Dispatchers.IO) { importSlotSub(slot) }
            // A failed refresh is ignored, as is the import result. The screen is recreated either
            // way, and onCreate then reads the new state.
            runCatching { VixAccountFetcher.refresh(slot.vixCode, true) }
            recreate()
        }
    }

    companion object {
        const val EXTRA_AUTO_CONNECT = "vix_auto_connect"
        /**
         * Must equal the key that VixOnboardingActivity sets. If the two differ, every launch
         * would be sent back to onboarding.
         */
        private const val KEY_ONBOARDED = "vix_onboarded_v1"
        private const val KEY_WELCOME_SHOWN = "vix_welcome_shown_v1"
        /**
         * Compared against the server's latest version. The health beacon sends the same value as
         * its own literal.
         */
        const val APP_VERSION = "4.37"
    }
}
