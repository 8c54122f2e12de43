package com.belvetec.ang.vix

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.belvetec.ang.R

/** Account tiles (`vix_account_slot_tile`) of [buildAccountPickerCells], bound by [bindAccountPickerTile]. */
class VixAccountPickerAdapter(
    private val cells: List<VixAccountPickerCell>,
    private val activeOwnerEmail: String?,
    private val onProfile: (VixAccountSlots.Slot) -> Unit,
    private val onProfileLongPress: (VixAccountSlots.Slot) -> Unit,
    private val onAdd: () -> Unit,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int = cells.size

    /**
     * Every cell uses the same tile and a bare holder, so viewType is ignored and binding does all
     * the per-cell work.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.vix_account_slot_tile, parent, false)
        ) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val cell = cells[position]
        // Expired slots are shown locked.
        val locked = cell is VixAccountPickerCell.Profile && !cell.slot.isValidNow()
        // Only Profile cells can be locked. For any other cell locked is always false.
        bindAccountPickerTile(
            holder.itemView.context, holder.itemView, cell,
            onProfile, onProfileLongPress, onAdd, activeOwnerEmail, locked,
        )
    }
}
