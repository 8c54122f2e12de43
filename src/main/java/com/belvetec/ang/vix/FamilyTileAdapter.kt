/*
 * Shows family profiles as a grid of avatar tiles and, while there are fewer than seven profiles,
 * one add tile after them. Item count and view type both come from the list size, so the add tile
 * always sits at the position equal to that size. Each bind resets images, visibility and alpha so
 * recycled views carry nothing over, then plays a staggered fade-in. Taps and long presses go to
 * the constructor callbacks, and updateProfiles swaps the list and rebinds every tile.
 */
package com.belvetec.ang.vix

import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.belvetec.ang.R

/**
 * Adapter for the family profile grid tiles.
 *
 * Two item types:
 * - TYPE_PROFILE: circular avatar tile with name and a master badge for
 *   the owner profile. Tap and long-press are passed to the callbacks.
 * - TYPE_ADD: dashed circle with a "+", shown while there are fewer than
 *   7 profiles; tap is passed to [onAddClick].
 */
class FamilyTileAdapter(
    private var profiles: List<FamilyProfile>,
    private val ownProfileId: Int,
    private val onTileClick: (FamilyProfile) -> Unit,
    private val onTileLongClick: (FamilyProfile) -> Unit,
    private val onAddClick: () -> Unit,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        private const val TYPE_PROFILE = 0
        private const val TYPE_ADD = 1
        private const val ONLINE_THRESHOLD_MS = 5 * 60 * 1000L
    }

    fun updateProfiles(newProfiles: List<FamilyProfile>) {
        profiles = newProfiles
        // A full data-set change rebinds every tile, so the staggered fade-in replays across the
        // whole grid after each update.
        notifyDataSetChanged()
    }

    /**
     * Adds one slot for the add tile while there are fewer than seven profiles, so 3 profiles give
     * 4 items, and 7 or more give exactly the profile count.
     */
    override fun getItemCount(): Int = profiles.size + if (profiles.size < 7) 1 else 0

    /**
     * An index equal to the list size can only be the add tile, because getItemCount adds at most
     * one extra slot.
     */
    override fun getItemViewType(position: Int): Int =
        if (position < profiles.size) TYPE_PROFILE else TYPE_ADD

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_vix_main_family_tile, parent, false)
        // Both types inflate one layout, and RecyclerView pools holders by view type, so the
        // dashed background that AddViewHolder sets never reaches a profile tile.
        return if (viewType == TYPE_PROFILE) ProfileViewHolder(v) else AddViewHolder(v)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is ProfileViewHolder -> {
                val profile = profiles[position]
                // The ring state comes from matching the viewer's id, which is separate from
                // isOwnerProfile; that flag drives the badge and the fox avatar instead.
                holder.bind(profile, profile.id == ownProfileId)
                holder.itemView.setOnClickListener { onTileClick(profile) }
                holder.itemView.setOnLongClickListener {
                    // Returning true consumes the long press, so the click listener does not also
                    // fire.
                    onTileLongClick(profile); true
                }
                // Alpha is reset before animating so that rebound recycled views fade in again;
                // the delay grows by 60 ms per position, so position 3 starts after 180 ms.
                holder.itemView.alpha = 0f
                holder.itemView.animate().alpha(1f)
                    .setStartDelay((position * 60).toLong()).setDuration(200).start()
            }
            is AddViewHolder -> {
                holder.bind()
                holder.itemView.setOnClickListener { onAddClick() }
                holder.itemView.alpha = 0f
                // The delay uses the list size, which equals this tile's position, so the add tile
                // continues the profile tiles' stagger.
                holder.itemView.animate().alpha(1f)
                    .setStartDelay((profiles.size * 60).toLong()).setDuration(200).start()
            }
        }
    }

    // ── Regular profile tile ────────────────────────────────────────────

    inner class ProfileViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        private val avatarBg: ImageView = v.findViewById(R.id.tile_avatar_bg)
        private val avatarLetter: TextView = v.findViewById(R.id.tile_avatar_letter)
        private val avatarRing: View = v.findViewById(R.id.tile_avatar_ring)
        private val masterBadge: View = v.findViewById(R.id.tile_master_badge)
        private val name: TextView = v.findViewById(R.id.tile_name)
        private val statusLabel: TextView = v.findViewById(R.id.tile_status_dot)

        fun bind(profile: FamilyProfile, isOwnProfile: Boolean) {
            // An empty avatarColor string is passed to the colour lookup as null.
            val color = VixProfileColors.colorOf(
                profile.avatarColor.ifEmpty { null }
            )

            // Tint the gradient background to the profile's avatar colour.
            (avatarBg.background?.mutate() as? GradientDrawable)?.setColor(color)

            // Avatar photo overrides the gradient circle when present (not for master tile).
            val avatarBmp = if (!profile.isOwnerProfile) {
                // Only non-owner profiles look up a stored photo by id, so the owner tile always
                // takes the letter path.
                VixAvatarStorage.loadBitmap(itemView.context, profile.id)
            } else null

            if (avatarBmp != null) {
                avatarBg.scaleType = ImageView.ScaleType.CENTER_CROP
                avatarBg.setImageBitmap(avatarBmp)
                avatarBg.clipToOutline = true
                avatarLetter.visibility = View.GONE
            } else {
                // The image must be cleared here because a recycled holder may still show another
                // profile's photo.
                avatarBg.setImageDrawable(null)
                avatarLetter.visibility = View.VISIBLE
                // The initial is the uppercased first character, so "anna" gives "A", and an empty
                // name falls back to "?".
                val letter = if (profile.isOwnerProfile) "🦊"
                    else profile.displayName.firstOrNull()?.uppercaseChar()?.toString() ?: "?"
                avatarLetter.text = letter
            }

            // Master badge for the owner profile.
            masterBadge.visibility = if (profile.isOwnerProfile) View.VISIBLE else View.GONE

            name.text = profile.displayName

            // Ring marks the viewer's own profile.
            avatarRing.visibility = if (isOwnProfile) View.VISIBLE else View.INVISIBLE

            // The status label is not shown on tiles.
            statusLabel.visibility = View.GONE

            // Tiles have no card background.
            itemView.background = null
            // Rotation is reset so that a recycled view never keeps a rotation set on it
            // elsewhere.
            itemView.rotation = 0f
        }
    }

    // ── "Add profile" tile ──────────────────────────────────────────────

    inner class AddViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        private val avatarBg: ImageView = v.findViewById(R.id.tile_avatar_bg)
        private val avatarLetter: TextView = v.findViewById(R.id.tile_avatar_letter)
        private val avatarRing: View = v.findViewById(R.id.tile_avatar_ring)
        private val masterBadge: View = v.findViewById(R.id.tile_master_badge)
        private val name: TextView = v.findViewById(R.id.tile_name)
        private val statusLabel: TextView = v.findViewById(R.id.tile_status_dot)

        fun bind() {
            // Clear the avatar image and use the dashed add-tile background.
            avatarBg.setImageResource(0)
            // Replacing the background drawable means this holder no longer has the tintable
            // gradient background that profile tiles use.
            avatarBg.background = ContextCompat.getDrawable(
                itemView.context, R.drawable.vix_main_dashed_add_tile
            )
            avatarLetter.text = "+"
            avatarLetter.setTextColor(0xFF6B6F86.toInt())
            avatarLetter.textSize = 22f
            avatarRing.visibility = View.INVISIBLE
            masterBadge.visibility = View.GONE
            name.text = "Добавить"
            name.setTextColor(0xFF6B6F86.toInt())
            statusLabel.visibility = View.GONE
            itemView.background = null
        }
    }
}
