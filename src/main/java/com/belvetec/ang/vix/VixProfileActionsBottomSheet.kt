/*
 * Shows a bottom sheet of actions for one account profile slot and runs whichever action the user
 * picks. The companion's show functions create the sheet and fill its private fields before it is
 * shown; onViewCreated then reads those fields to build the header, decide which rows appear and
 * attach their click handlers. Invite, rename and delete each read the owner JWT from
 * VixAuthState, call VixApiV5 on Dispatchers.IO inside the activity's lifecycleScope, and report
 * the result with a toast. A successful rename or delete fires onProfileChanged, avatar changes
 * are handed to the activity through Host, and the sheet dismisses itself after most actions
 * finish.
 */
package com.belvetec.ang.vix

import android.app.AlertDialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.belvetec.ang.R

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * BottomSheet «действия с профилем». Предлагает:
 *   • Переключиться (если профиль неактивен)
 *   • Отправить приглашение (только для не-master профилей)
 *   • Переименовать — попап с EditText + сохранить через v5
 *   • Сменить аватар — передаёт запрос в Host.onAvatarPickRequested
 *   • Удалить профиль — только для не-master профилей с подтверждением
 */
class VixProfileActionsBottomSheet : BottomSheetDialogFragment() {

    /**
     * Contract the hosting activity implements to receive avatar requests; the sheet only casts
     * activity to it and passes the profile id, so picking and saving the image happen outside
     * this class.
     */
    interface Host {
        fun onAvatarPickRequested(profileId: Int)
    }

    /**
     * These fields are assigned only by the companion show functions before the fragment is shown
     * and are never written to a Bundle, so an instance rebuilt by the framework has slot null and
     * closes itself in onViewCreated.
     */
    private var slot: VixAccountSlots.Slot? = null
    /**
     * True hides the Switch row; showForFamily always forces it to true.
     */
    private var isActive: Boolean = false
    /**
     * Hides the Delete row and turns the Invite row into a placeholder; onInviteTap also refuses
     * to invite while it is set.
     */
    private var isMaster: Boolean = false
    private var onSwitch: (() -> Unit)? = null
    /**
     * Invoked only after the server accepts a rename or delete, never on failure or when the name
     * is unchanged.
     */
    private var onProfileChanged: (() -> Unit)? = null   // ← единый коллбэк для изменений

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.bottomsheet_vix_profile_actions, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without a slot there is nothing to show, so the sheet dismisses at once and no listeners
        // are attached.
        val s = slot ?: return dismiss()

        // Заголовок — имя профиля, либо email, если имя пустое
        view.findViewById<TextView>(R.id.vix_profile_actions_title).text =
            s.profileName.ifBlank { s.ownerEmail }

        // Аватар — сохранённое фото или цветовая плашка
        val avatar = view.findViewById<ImageView>(R.id.vix_profile_actions_avatar)
        val ctx = requireContext()
        val saved = VixAvatarStorage.loadBitmap(ctx, s.profileId)
        val density = resources.displayMetrics.density
        // Corner radius is 12 dp converted to pixels; on a screen with density 2.0 that is 24 px.
        val radiusPx = 12f * density
        if (saved != null) {
            avatar.setImageBitmap(saved)
            val gd = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                cornerRadius = radiusPx
            }
            avatar.background = gd
            // Clipping to the outline makes the bitmap follow the rounded background instead of
            // drawing square corners over it.
            avatar.clipToOutline = true
        } else {
            // A blank color string falls back to the default hex. An unparsable one makes
            // parseColor throw, and runCatching turns that into the same hex digits as an int with
            // full alpha.
            val color = runCatching {
                val hex = s.profileColor.ifBlank { "#5b6cff" }
                Color.parseColor(hex)
            }.getOrDefault(0xFF5B6CFF.toInt())
            // Clears any previous image so only the colored rounded background is visible.
            avatar.setImageDrawable(null)
            val gd = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                cornerRadius = radiusPx
                setColor(color)
            }
            avatar.background = gd
        }

        val rowSwitch  = view.findViewById<LinearLayout>(R.id.vix_profile_action_switch)
        val rowInvite  = view.findViewById<LinearLayout>(R.id.vix_profile_action_invite)
        val inviteDivider = view.findViewById<View>(R.id.vix_profile_action_invite_divider)
        val inviteTitle = view.findViewById<TextView>(R.id.vix_profile_action_invite_title)
        val inviteSub   = view.findViewById<TextView>(R.id.vix_profile_action_invite_sub)
        val inviteIcon  = view.findViewById<ImageView>(R.id.vix_profile_action_invite_icon)
        val rowRename = view.findViewById<LinearLayout>(R.id.vix_profile_action_rename)
        val rowAvatar = view.findViewById<LinearLayout>(R.id.vix_profile_action_avatar)
        val rowDelete = view.findViewById<LinearLayout>(R.id.vix_profile_action_delete)

        rowSwitch.visibility = if (isActive) View.GONE else View.VISIBLE
        // Кнопка «Удалить» только для НЕ-master
        rowDelete.visibility = if (isMaster) View.GONE else View.VISIBLE

        // Кнопка «Отправить приглашение»:
        //   • для master-профиля и текущего профиля — неактивная строка-заглушка;
        //   • для остальных слотов кнопка полноценная, отправляет invite.
        val isOwnProfile = !isMaster && s.profileId == VixAuthState.profileId()
        // Both branches make the row and its divider visible and differ only in text, icon tint
        // and clickability. The placeholder branch overwrites the subtitle, while the active
        // branch keeps whatever subtitle the layout supplies.
        if (isMaster || isOwnProfile) {
            rowInvite.visibility = View.VISIBLE
            inviteDivider.visibility = View.VISIBLE
            inviteTitle?.text = "Это ваш master-профиль"
            inviteSub?.text = "Поделиться нельзя"
            inviteIcon?.setColorFilter(0xFF7A85B0.toInt())
            rowInvite.isClickable = false
            rowInvite.isFocusable = false
        } else {
            rowInvite.visibility = View.VISIBLE
            inviteDivider.visibility = View.VISIBLE
            inviteTitle?.text = "Отправить приглашение"
            inviteIcon?.setColorFilter(0xFFFF8A33.toInt())
            rowInvite.isClickable = true
            rowInvite.isFocusable = true
        }

        // Dismisses before invoking onSwitch, so the callback runs while the sheet is already
        // closing.
        rowSwitch.setOnClickListener {
            dismiss()
            onSwitch?.invoke()
        }

        rowInvite.setOnClickListener { onInviteTap(s) }

        rowRename.setOnClickListener { showRenameDialog(s) }

        // The sheet closes whether or not the activity implements Host; the toast covers the case
        // where it does not.
        rowAvatar.setOnClickListener {
            val host = activity as? Host
            if (host != null) {
                host.onAvatarPickRequested(s.profileId)
            } else {
                Toast.makeText(requireContext(), "Не удалось открыть выбор фото", Toast.LENGTH_SHORT).show()
            }
            dismiss()
        }

        rowDelete.setOnClickListener { showDeleteConfirm(s) }
    }

    /**
     * Тап на «Отправить приглашение».
     *
     * Правила:
     *   • Без JWT владельца — тост и выход.
     *   • Если профиль master или это текущий профиль владельца — тост и выход.
     *   • Иначе создаём приглашение через VixApiV5.createInvite и открываем
     *     системный диалог «Поделиться» с полученной ссылкой.
     */
    private fun onInviteTap(s: VixAccountSlots.Slot) {
        val selfJwt = VixAuthState.jwt()
            ?: run {
                Toast.makeText(requireContext(),
                    "Доступно только владельцу", Toast.LENGTH_SHORT).show()
                return
            }
        // Если этот слот — наш master, либо это текущий профиль owner-а —
        // не приглашаем САМ СЕБЯ.
        val isOwnerSelf = isMaster ||
            (s.profileId == VixAuthState.profileId())
        if (isOwnerSelf) {
            Toast.makeText(
                requireContext(),
                "Это ваш master-профиль. Поделиться им нельзя. " +
                "Создайте отдельный профиль и пригласите на него.",
                Toast.LENGTH_LONG
            ).show()
            return
        }

        // The coroutine runs in the activity's scope rather than the fragment's, so the request
        // finishes even if the sheet is dismissed; the result handlers use the activity as their
        // context, since the fragment may be detached by then.
        val act = activity as? FragmentActivity ?: return
        act.lifecycleScope.launch {
            // runCatching turns any exception from the network call into a failed Result instead
            // of letting it escape the coroutine; that Result comes back to the main dispatcher
            // for the handlers below.
            val res = withContext(Dispatchers.IO) {
                runCatching { VixApiV5.createInvite(selfJwt, s.profileId) }
            }
            res.onSuccess { invite ->
                val body = "Вы приглашены в Vix.\n" +
                    "Перейдите по ссылке и скачайте приложение.\n\n" +
                    invite.url
                val send = Intent(Intent.ACTION_SEND).apply {
                    type = "text/plain"
                    putExtra(Intent.EXTRA_SUBJECT, "Приглашение в Vix")
                    putExtra(Intent.EXTRA_TEXT, body)
                }
                // If no activity can handle the share intent, startActivity throws; the failure
                // becomes a toast and the sheet still dismisses below.
                runCatching {
                    act.startActivity(Intent.createChooser(send, "Поделиться приглашением"))
                }.onFailure {
                    Toast.makeText(act,
                        "Не удалось открыть «Поделиться»", Toast.LENGTH_SHORT).show()
                }
                // Only a successful invite closes the sheet; on failure it stays open so the user
                // can try again.
                dismiss()
            }
            res.onFailure { e ->
                // Текст ошибки сопоставляется с кодами ошибок backend
                val raw = e.message.orEmpty().take(120)
                val msg = when {
                    "target_profile_not_owned" in raw -> "Это ваш master-профиль. " +
                        "Поделиться им нельзя. Создайте отдельный профиль и " +
                        "пригласите на него."
                    "HTTP 401" in raw -> "Срок входа истёк. Войдите заново."
                    "HTTP 403" in raw -> "Доступ ограничен."
                    "rate_limit" in raw -> "Слишком много приглашений за сутки."
                    "too_many_pending" in raw -> "Активных приглашений слишком много."
                    else -> "Не удалось создать ссылку. Попробуйте позже."
                }
                Toast.makeText(act, msg, Toast.LENGTH_LONG).show()
                android.util.Log.w("VixDebug", "createInvite failed: $raw")
            }
        }
    }

    /**
     * Asks for a new name and sends it to the server; the sheet stays open underneath while this
     * dialog is showing.
     */
    private fun showRenameDialog(s: VixAccountSlots.Slot) {
        val edit = EditText(requireContext()).apply {
            setText(s.profileName)
            // Puts the cursor after the prefilled current name.
            setSelection(text.length)
            setSingleLine(true)
        }
        AlertDialog.Builder(requireContext())
            .setTitle("Переименовать профиль")
            .setView(edit)
            .setNegativeButton("Отмена", null)
            .setPositiveButton("Сохранить") { _, _ ->
                val newName = edit.text.toString().trim()
                // The input is trimmed first, so "  Home " is sent as "Home" and a name made only
                // of spaces is rejected here without closing the dialog's parent sheet.
                if (newName.isEmpty()) {
                    Toast.makeText(requireContext(), "Введите имя", Toast.LENGTH_SHORT).show()
                    return@setPositiveButton
                }
                // A name equal to the current one after trimming just closes the sheet, with no
                // request and no callback.
                if (newName == s.profileName) { dismiss(); return@setPositiveButton }
                val jwt = VixAuthState.jwt() ?: run {
                    Toast.makeText(requireContext(), "Доступно только владельцу", Toast.LENGTH_SHORT).show()
                    return@setPositiveButton
                }
                // Work runs in the activity scope, as in onInviteTap, so the request can finish
                // after the sheet is gone.
                val act = activity as? FragmentActivity ?: return@setPositiveButton
                act.lifecycleScope.launch {
                    val ok = withContext(Dispatchers.IO) {
                        // Any thrown exception counts as failure; the exception itself is
                        // discarded and only this boolean drives the toast and the callback.
                        runCatching { VixApiV5.renameProfile(jwt, s.profileId, newName) }.isSuccess
                    }
                    android.util.Log.i("VixDebug", "RenameProfile: id=${s.profileId} newName=$newName ok=$ok")
                    Toast.makeText(
                        act,
                        if (ok) "Имя обновлено" else "Не удалось переименовать",
                        Toast.LENGTH_SHORT
                    ).show()
                    if (ok) onProfileChanged?.invoke()
                    // The sheet is dismissed whether the rename succeeded or not.
                    dismiss()
                }
            }
            .show()
    }

    /**
     * Deletes only after the user confirms in a second dialog; Cancel has no listener and leaves
     * the sheet open.
     */
    private fun showDeleteConfirm(s: VixAccountSlots.Slot) {
        AlertDialog.Builder(requireContext())
            .setTitle("Удалить профиль?")
            .setMessage("Профиль «${s.profileName}» будет удалён без возможности восстановления.")
            .setNegativeButton("Отмена", null)
            .setPositiveButton("Удалить") { _, _ ->
                val jwt = VixAuthState.jwt() ?: run {
                    Toast.makeText(requireContext(), "Доступно только владельцу", Toast.LENGTH_SHORT).show()
                    return@setPositiveButton
                }
                val act = activity as? FragmentActivity ?: return@setPositiveButton
                act.lifecycleScope.launch {
                    val ok = withContext(Dispatchers.IO) {
                        runCatching { VixApiV5.deleteProfile(jwt, s.profileId) }.isSuccess
                    }
                    android.util.Log.i("VixDebug", "DeleteProfile: id=${s.profileId} ok=$ok")
                    Toast.makeText(
                        act,
                        if (ok) "Профиль удалён" else "Не удалось удалить",
                        Toast.LENGTH_SHORT
                    ).show()
                    // The cached avatar is removed only after the server confirms, so a failed
                    // delete keeps the local picture.
                    if (ok) {
                        // Удаляем из телефонного кэша тоже
                        VixAvatarStorage.delete(act, s.profileId)
                        onProfileChanged?.invoke()
                    }
                    dismiss()
                }
            }
            .show()
    }

    companion object {
        /**
         * Standard entry point. isMaster defaults to false, so the Delete row shows unless the
         * caller says otherwise, and with the callbacks left null no caller code runs after a
         * switch, rename or delete. Fields are set on the new instance before show, which is what
         * onViewCreated depends on.
         */
        fun show(
            activity: FragmentActivity,
            slot: VixAccountSlots.Slot,
            isActive: Boolean,
            isMaster: Boolean = false,
            onSwitch: (() -> Unit)? = null,
            onProfileChanged: (() -> Unit)? = null
        ) {
            VixProfileActionsBottomSheet().apply {
                this.slot = slot
                this.isActive = isActive
                this.isMaster = isMaster
                this.onSwitch = onSwitch
                this.onProfileChanged = onProfileChanged
            }.show(activity.supportFragmentManager, "vix_profile_actions")
        }

        /**
         * «Облегчённый» вариант для открытия из семейного диалога — когда у
         * нас нет полного Slot (только id + имя + цвет).
         */
        fun showForFamily(
            activity: FragmentActivity,
            familyProfileId: Int,
            familyDisplayName: String,
            familyAvatarColor: String,
            isOwnProfile: Boolean,
            onProfileChanged: (() -> Unit)? = null
        ) {
            // The slot is built positionally: only the profile id, display name and avatar color
            // come from the caller, the other text fields are blank and the last value is 0L.
            val syntheticSlot = VixAccountSlots.Slot(
                "",                         // семейный диалог не знает email
                familyProfileId,
                familyDisplayName,
                familyAvatarColor,
                "",
                "",
                "",
                0L
            )
            // No onSwitch is passed, which matches the hidden Switch row, and passing isOwnProfile
            // as isMaster hides Delete and shows the invite placeholder. The separate fragment tag
            // keeps this instance apart from one opened through show.
            VixProfileActionsBottomSheet().apply {
                this.slot = syntheticSlot
                this.isActive = true        // скрываем кнопку «Переключиться»
                this.isMaster = isOwnProfile  // для собственного master — нельзя удалить
                this.onProfileChanged = onProfileChanged
            }.show(activity.supportFragmentManager, "vix_profile_actions_family")
        }
    }
}
