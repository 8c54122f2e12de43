package com.belvetec.ang.vix

/**
 * Sealed type for one cell in the account-picker grid.
 */
sealed class VixAccountPickerCell {
  /** A saved account slot. */
  data class Profile(val slot: VixAccountSlots.Slot) :
    VixAccountPickerCell()

  /** The tile for adding another account. */
  object Add : VixAccountPickerCell()
}
