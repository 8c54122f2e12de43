package com.belvetec.ang.main

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import androidx.test.core.app.ApplicationProvider
import com.belvetec.ang.R
import com.belvetec.ang.StandIn
import com.belvetec.ang.handler.MmkvManager
import com.belvetec.ang.signUp
import com.belvetec.ang.visibleTexts
import com.belvetec.ang.vix.HwidProvider
import com.belvetec.ang.vix.VixAboutActivity
import com.belvetec.ang.vix.VixAuthState
import com.belvetec.ang.vix.VixAvatarStorage
import com.belvetec.ang.vix.VixMainActivity
import com.belvetec.ang.vix.VixOnboardingActivity
import com.belvetec.ang.vix.VixProfileTourActivity
import com.belvetec.ang.vix.VixSiteUrl
import com.belvetec.ang.waitFor
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.textfield.TextInputLayout
import java.io.File
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MainScreenTest {

    @Before
    fun reset() {
        StandIn.reset()
    }

    private fun launch(intent: Intent? = null): VixMainActivity =
        Robolectric.buildActivity(VixMainActivity::class.java, intent).setup().get()

    private fun VixMainActivity.texts() = visibleTexts(window.decorView)

    private fun click(root: View, text: String) {
        // Depth-first search for the first TextView whose text matches exactly; the click fails
        // loudly when none does.
        fun find(v: View): View? = when {
            v is android.widget.TextView && v.text.toString() == text -> v
            v is android.view.ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it)) }
            else -> null
        }
        checkNotNull(find(root)) { "no view \"$text\"" }.performClick()
    }

    private fun latestSheet() = ShadowDialog.getLatestDialog() as BottomSheetDialog

    @Test
    fun `account status is shown, trial welcome once, expired account offers an extension`() {
        signUp("owner@mail.example")
        val main = launch()
        // The trial welcome dialog shows on first launch and sets the flag that keeps it from
        // showing again.
        waitFor { main.accountChip.visibility == View.VISIBLE && "Осталось 5 дн." in main.texts() }
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertTrue(MmkvManager.decodeSettingsBool("vix_welcome_shown_v1", false))
        ShadowDialog.getLatestDialog().dismiss()
        // Clears shown dialogs so the expired-account dialog is the latest one.
        ShadowDialog.reset()

        StandIn.post("/standin/account", JSONObject().put("email", "owner@mail.example").put("status", "expired"))
        main.findViewById<View>(R.id.vix_header_refresh_btn).performClick()
        waitFor { "Подписка закончилась" in main.texts() }
        val expired = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        // The positive button sends the extension request that the toast confirms.
        expired.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor { ShadowToast.getTextOfLatestToast() == "Запрос на продление отправлен" }

        // Another account signed in through onboarding shows its own status, not the cached one.
        val next = StandIn.post("/standin/account", JSONObject().put("email", "next@mail.example").put("days_remaining", 9))
        main.findViewById<View>(R.id.vix_profile_header_card).performClick()
        latestSheet().findViewById<View>(R.id.vix_switcher_add_row)!!.performClick()
        // The add row starts onboarding, built here from the intent the main screen started.
        val onboarding = Robolectric.buildActivity(VixOnboardingActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        onboarding.findViewById<android.widget.EditText>(R.id.vix_legacy_input).setText(next.getString("code"))
        onboarding.findViewById<View>(R.id.vix_legacy_open_btn).performClick()
        waitFor { shadowOf(onboarding).peekNextStartedActivity() != null }
        // The main screen that onboarding starts must fetch the new code's account, showing 9
        // days, not the cached 5.
        val second = launch(shadowOf(onboarding).nextStartedActivity)
        waitFor { "Осталось 9 дн." in second.texts() }
    }

    @Test
    fun `family profiles are listed, added, edited and removed`() {
        signUp("family@mail.example")
        val main = launch()
        // "N из 7" counts profiles out of seven. The invite chip shows with one profile and hides
        // at two.
        waitFor { main.familyHeaderLabel.text == "1 из 7" }
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.vix_family_invite_chip).visibility)

        main.findViewById<View>(R.id.vix_family_add_btn).performClick()
        val add = latestSheet()
        add.findViewById<View>(R.id.bs_add_profile_btn_create)!!.performClick()
        // An empty name is refused with an error on the input field.
        assertEquals("Введите имя", add.findViewById<TextInputLayout>(R.id.bs_add_profile_input_layout)!!.error)
        add.findViewById<android.widget.EditText>(R.id.bs_add_profile_name_et)!!.setText("Мама")
        add.findViewById<View>(R.id.bs_add_profile_btn_create)!!.performClick()
        waitFor { main.familyHeaderLabel.text == "2 из 7" }
        assertEquals(View.GONE, main.findViewById<View>(R.id.vix_family_invite_chip).visibility)

        val recycler = main.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.vix_family_recycler)
        waitFor { recycler.childCount == 3 }
        // One's own tile → actions sheet → rename, the sheet closed while it runs: the header shows the new name.
        recycler.getChildAt(0).performClick()
        waitFor { main.supportFragmentManager.findFragmentByTag("vix_profile_actions_family") != null }
        val actions = main.supportFragmentManager.findFragmentByTag("vix_profile_actions_family") as androidx.fragment.app.DialogFragment
        actions.requireView().findViewById<View>(R.id.vix_profile_action_rename).performClick()
        val rename = ShadowDialog.getLatestDialog() as android.app.AlertDialog
        (shadowOf(rename).view as android.widget.EditText).setText("Глава")
        rename.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        // The button's listener runs before the dialog's queued dismiss, the request's result after it.
        while (rename.isShowing) shadowOf(android.os.Looper.getMainLooper()).runOneTask()
        // The actions sheet is closed at once while the rename result is still pending.
        actions.dismissNow()
        waitFor { main.findViewById<android.widget.TextView>(R.id.vix_header_profile_name).text == "Глава" }
        assertEquals("Имя обновлено", ShadowToast.getTextOfLatestToast())

        // With the API host down the delete fails with a toast and the profile stays; once
        // restored it succeeds.
        StandIn.post("/standin/down", JSONObject().put("host", "vpn-service.example").put("down", true))
        recycler.getChildAt(1).performLongClick()
        latestSheet().findViewById<View>(R.id.bs_edit_btn_delete)!!.performClick()
        waitFor { ShadowToast.getTextOfLatestToast() == "Не удалось удалить профиль — попробуйте позже" }
        StandIn.post("/standin/down", JSONObject().put("host", "vpn-service.example").put("down", false))
        recycler.getChildAt(1).performLongClick()
        latestSheet().findViewById<View>(R.id.bs_edit_btn_delete)!!.performClick()
        waitFor { ShadowToast.getTextOfLatestToast() == "Профиль «Мама» удалён" && main.familyHeaderLabel.text == "1 из 7" }
    }

    @Test
    fun `without a session the family section is hidden`() {
        MmkvManager.encodeSettings("vix_onboarded_v1", true)
        val main = launch()
        waitFor { main.findViewById<View>(R.id.vix_family_section).visibility == View.GONE }
    }

    @Test
    fun `a picked avatar is saved and shown`() {
        signUp("photo@mail.example")
        val main = launch()
        main.onAvatarPickRequested(VixAuthState.profileId())
        val pick = shadowOf(main).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
        val file = File(main.cacheDir, "photo.png")
        // A real 40×30 PNG, so the picked file decodes as an image.
        file.outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        waitFor { ShadowToast.getTextOfLatestToast() == "Аватар обновлён" }
        assertNotNull(VixAvatarStorage.loadBitmap(main, VixAuthState.profileId()))
        // The letter placeholder hides once the avatar bitmap is shown.
        waitFor { main.findViewById<View>(R.id.vix_header_avatar_letter).visibility == View.GONE }
    }

    @Test
    fun `switching to a saved account activates it and re-imports its subscription`() {
        val first = signUp("first@mail.example")
        signUp("second@mail.example")
        val main = launch()
        main.findViewById<View>(R.id.vix_profile_header_card).performClick()
        // Tapping the first account's row switches to it.
        click(latestSheet().window!!.decorView, "first@mail.example · Активен сейчас")
        waitFor { VixAuthState.ownerEmail() == "first@mail.example" && VixSiteUrl.storedCode() == first.vixCode }
        // Both accounts' subscriptions stay stored and a server is selected after the re-import.
        waitFor { MmkvManager.decodeSubscriptions().size == 2 && MmkvManager.getSelectServer() != null }
        waitFor { main.isDestroyed } // the screen reloads (recreate) once the account state is refreshed
    }

    @Test
    fun `manual subscription refresh reports success and the device limit`() {
        signUp("subs@mail.example")
        val main = launch()
        main.findViewById<View>(R.id.vix_main_refresh_subs_btn).performClick()
        waitFor { ShadowToast.getTextOfLatestToast() == "Подписка обновлена" }

        // Another device (a new HWID) past the account's limit of one.
        StandIn.post("/standin/account", JSONObject().put("email", "subs@mail.example").put("device_limit", 1))
        // A new HWID makes this a second device past the limit. The cache is cleared so the
        // provider reads it.
        MmkvManager.encodeSettings("vix_hwid_v1", "another-device")
        HwidProvider.clearCacheForTest()
        main.findViewById<View>(R.id.vix_main_refresh_subs_btn).performClick()
        waitFor { ShadowToast.getTextOfLatestToast() == "Ошибка обновления" }
    }

    @Test
    fun `server content and an available update are shown`() {
        signUp("news@mail.example")
        StandIn.post("/standin/news", JSONObject().put("kind", "announcement").put("title", "Важно").put("body", "Плановые работы"))
        StandIn.post("/standin/news", JSONObject().put("kind", "faq").put("question", "Как подключиться?").put("answer", "Нажмите кнопку"))
        StandIn.post("/standin/news", JSONObject().put("kind", "good_news").put("id", "1").put("title", "Ура").put("body", "Новый сервер"))
        StandIn.post("/standin/news", JSONObject().put("kind", "footer").put("title", "Акция").put("body", "Скидка"))
        // A version above the app's 4.37 makes the update menu item visible.
        StandIn.post("/standin/version", JSONObject().put("latest_version", "4.38"))
        val main = launch()
        waitFor { main.updateAvailable }
        val texts = main.texts()
        assertTrue("Важно\n\nПлановые работы" in texts)
        assertTrue("▸ Как подключиться?" in texts)
        assertTrue("Новый сервер" in texts && "Скидка" in texts)
        val toolbar = main.findViewById<androidx.appcompat.widget.Toolbar>(R.id.vix_toolbar)
        waitFor { toolbar.menu.findItem(R.id.vix_menu_update)?.isVisible == true }
    }

    @Test
    fun `about screen shows the version, copies the fingerprint and opens the site`() {
        VixSiteUrl.saveUserCode("abc123")
        val about = Robolectric.buildActivity(VixAboutActivity::class.java).setup().get()
        // Version name and version code as shown on the about screen.
        assertEquals("v4.37 (4000320)", about.findViewById<android.widget.TextView>(R.id.vix_about_version).text)
        val fp = about.findViewById<android.widget.TextView>(R.id.vix_about_fingerprint)
        fp.performLongClick()
        val clip = (about.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        // A long click copies the fingerprint without the line breaks shown on screen.
        assertEquals(fp.text.toString().replace("\n", ""), clip.getItemAt(0).text)
        about.findViewById<View>(R.id.vix_about_footer).performClick()
        // The code saved as "abc123" goes into the site URL upper-cased.
        assertEquals("https://app-site.example#code=ABC123", shadowOf(about).nextStartedActivity.dataString)
    }

    @Test
    fun `tour walks three slides and opens main with auto-connect`() {
        val intent = Intent(ApplicationProvider.getApplicationContext(), VixProfileTourActivity::class.java)
            .putExtra(VixProfileTourActivity.EXTRA_AUTO_CONNECT_ON_FINISH, true)
        val tour = Robolectric.buildActivity(VixProfileTourActivity::class.java, intent).setup().get()
        val cta = tour.findViewById<android.widget.Button>(R.id.vix_tour_cta)
        val pager = tour.findViewById<androidx.viewpager2.widget.ViewPager2>(R.id.vix_tour_pager)
        // Two CTA clicks reach the last slide (index 2); back returns one slide and restores the
        // "next" label.
        cta.performClick()
        cta.performClick()
        waitFor { pager.currentItem == 2 && cta.text == "Начать пользоваться" }
        @Suppress("DEPRECATION") tour.onBackPressed()
        waitFor { pager.currentItem == 1 && cta.text == "Дальше →" }
        // From the middle slide two clicks finish. They set the tour flag and start main with
        // auto-connect.
        cta.performClick()
        cta.performClick()
        assertTrue(MmkvManager.decodeSettingsBool("vix_profile_tour_shown_v1", false))
        val next = shadowOf(tour).nextStartedActivity
        assertEquals(VixMainActivity::class.java.name, next.component!!.className)
        assertTrue(next.getBooleanExtra("vix_auto_connect", false))
    }

    @Test
    fun `explainer opens once at a time and closes with its button`() {
        signUp("help@mail.example")
        val main = launch()
        main.findViewById<View>(R.id.vix_help_footer).performClick()
        waitFor { main.supportFragmentManager.findFragmentByTag("VixExplainerSheet")?.isResumed == true }
        // A second tap while the sheet is open must not add another.
        main.findViewById<View>(R.id.vix_help_footer).performClick()
        // Gives any second sheet's pending transaction a chance to run before counting.
        waitFor { true }
        assertEquals(1, main.supportFragmentManager.fragments.count { it.tag == "VixExplainerSheet" })
        val sheet = main.supportFragmentManager.findFragmentByTag("VixExplainerSheet")!!
        sheet.requireView().findViewById<View>(R.id.vix_explainer_close).performClick()
        waitFor { main.supportFragmentManager.findFragmentByTag("VixExplainerSheet") == null }
    }

    @Test
    fun `MAX warning shows once while the app is installed and resets when it is gone`() {
        MmkvManager.encodeSettings("vix_onboarded_v1", true)
        val pm = shadowOf(ApplicationProvider.getApplicationContext<Context>().packageManager)
        // Installing a package with this name is enough to trigger the warning.
        pm.installPackage(PackageInfo().apply { packageName = "ru.oneme.app" })
        launch()
        fun warned() = ShadowDialog.getShownDialogs().any { "Удалите приложение MAX" in visibleTexts(it.window!!.decorView) }
        assertTrue(warned())
        ShadowDialog.reset()
        // The shown-flag keeps the warning from appearing on the next launch.
        launch()
        assertFalse(warned())
        pm.deletePackage("ru.oneme.app")
        launch()
        // The default is true, so false proves the flag was cleared once the app was gone.
        assertFalse(MmkvManager.decodeSettingsBool("vix_max_warning_shown_v1", true))
    }
}
