/*
 * Builds and binds the tiles of an account picker. buildAccountPickerCells turns the stored slots
 * into a list of cells, and bindAccountPickerTile then fills one tile view for each cell. For a
 * profile cell it shows either the avatar bitmap or an initial, dims the tile and wires the tap
 * and long-press callbacks. For the add cell it shows an icon and a single tap action. Both
 * branches set every sub-view's visibility, the alpha and the listeners, so a view bound before as
 * the other kind keeps nothing stale.
 */
package com.belvetec.ang.vix

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.HapticFeedbackConstants
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.belvetec.ang.R

/**
 * Ячейки пикера: не больше 7 тайлов профилей, плюс тайл «+»,
 * если осталось место.
 */
fun buildAccountPickerCells(slots: List<VixAccountSlots.Slot>): List<VixAccountPickerCell> {
    val cells = mutableListOf<VixAccountPickerCell>()
    // Slots past the seventh are dropped. For example, 9 slots give 7 profile cells and no add
    // cell, 3 slots give 4 cells, and an empty list gives only the add cell.
    slots.take(7).forEach { cells.add(VixAccountPickerCell.Profile(it)) }
    if (cells.size < 7) cells.add(VixAccountPickerCell.Add)
    return cells
}

/**
 * Рендер одного слота пикера — тайл профиля (VixAccountSlots.Slot) либо
 * тайл «+» для добавления аккаунта.
 */
fun bindAccountPickerTile(
    ctx: Context,
    tileView: View,
    cell: VixAccountPickerCell,
    onProfile: (slot: VixAccountSlots.Slot) -> Unit,
    onProfileLongPress: (slot: VixAccountSlots.Slot) -> Unit,
    onAdd: () -> Unit,
    // Email активного аккаунта: тайлы других аккаунтов приглушаются.
    activeOwnerEmail: String? = null,
    // Залоченный слот: показываем приглушённым с лок-иконкой поверх.
    isLocked: Boolean = false
) {
    val bgView = tileView.findViewById<View>(R.id.vix_tile_avatar_bg)
    val imgView = tileView.findViewById<ImageView>(R.id.vix_tile_avatar_image)
    val initialView = tileView.findViewById<TextView>(R.id.vix_tile_initial)
    val iconView = tileView.findViewById<ImageView>(R.id.vix_tile_action_icon)
    val nameView = tileView.findViewById<TextView>(R.id.vix_tile_name)
    val lockView = tileView.findViewById<ImageView>(R.id.imgLockMaster)
    when (cell) {
        is VixAccountPickerCell.Profile -> {
            val slot = cell.slot
            // Цвет кружка = цвет профиля, при пустом значении — red.
            val circleBg = ContextCompat.getDrawable(ctx, R.drawable.vix_tile_avatar_bg)
                ?.mutate() as? GradientDrawable
            // The drawable is mutated before it is tinted, so setColor changes only this tile and
            // not other users of the same resource. If the cast to GradientDrawable fails, the
            // background becomes null.
            circleBg?.setColor(VixProfileColors.colorOf(slot.profileColor.ifEmpty { "red" }))
            bgView.background = circleBg
            bgView.visibility = View.VISIBLE
            iconView.visibility = View.GONE

            val avatarBmp = VixAvatarStorage.loadBitmap(ctx, slot.profileId)
            if (avatarBmp != null) {
                // Своя пользовательская аватарка
                imgView.setImageBitmap(avatarBmp)
                imgView.setClipToOutline(true)
                imgView.visibility = View.VISIBLE
                initialView.visibility = View.GONE
            } else {
                // Нет аватарки → первая буква имени профиля, иначе email, иначе «?»
                imgView.setImageDrawable(null)
                imgView.visibility = View.GONE
                // For example, an empty name and the email "ann@…" give "A", and an empty name and
                // an empty email give "?".
                initialView.text = slot.profileName.firstOrNull()?.uppercaseChar()?.toString()
                    ?: slot.ownerEmail.firstOrNull()?.uppercaseChar()?.toString()
                    ?: "?"
                initialView.visibility = View.VISIBLE
            }

            // A blank name falls back to the email for the label, while the initial above only
            // checks whether the name is empty.
            nameView.text = slot.profileName.ifBlank { slot.ownerEmail }
            nameView.setTextColor(ContextCompat.getColor(ctx, R.color.white))
            // The email match ignores case, so "Ann@x" and "ann@x" count as the same account.
            val isActive = activeOwnerEmail != null &&
                slot.ownerEmail.equals(activeOwnerEmail, ignoreCase = true)
            // α0.55 если слот залочен; α0.65 если есть активный аккаунт,
            // но этот тайл не его
            tileView.alpha = when {
                // The lock is checked first, so a locked tile stays at 0.55 even when it is the
                // active account. With no active email, unlocked tiles stay fully opaque.
                isLocked -> 0.55f
                activeOwnerEmail != null && !isActive -> 0.65f
                else -> 1f
            }
            lockView.visibility = if (isLocked) View.VISIBLE else View.GONE

            tileView.setOnClickListener { onProfile(slot) }
            tileView.setOnLongClickListener {
                it.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)
                onProfileLongPress(slot)
                // Returning true consumes the long press, so the tap listener does not also fire.
                true
            }
        }

        VixAccountPickerCell.Add -> {
            bgView.background = ContextCompat.getDrawable(ctx, R.drawable.vix_tile_avatar_dashed)
            bgView.visibility = View.VISIBLE
            imgView.visibility = View.GONE
            initialView.visibility = View.GONE
            iconView.setImageResource(R.drawable.ic_vix_add)
            iconView.setColorFilter(0xFFFF8A55.toInt())
            iconView.visibility = View.VISIBLE
            nameView.text = "Добавить"
            nameView.setTextColor(0xFF8890B0.toInt())
            // The alpha is reset because a previous profile binding may have dimmed this view.
            tileView.alpha = 1f
            lockView.visibility = View.GONE
            tileView.setOnClickListener { onAdd() }
            // This clears a long-press handler left over from an earlier profile binding.
            tileView.setOnLongClickListener(null)
        }
    }
}
