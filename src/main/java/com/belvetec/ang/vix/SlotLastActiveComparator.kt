/*
 * Orders account slots by lastActiveMs ascending, so the least recently active slot sorts first.
 */
package com.belvetec.ang.vix

/** lastActiveMs comparator, восходящий. */
class SlotLastActiveComparator : Comparator<VixAccountSlots.Slot> {
    /**
     * Equal timestamps return zero, so a stable sort keeps their existing order.
     */
    override fun compare(a: VixAccountSlots.Slot, b: VixAccountSlots.Slot): Int =
        compareValues(a.lastActiveMs, b.lastActiveMs)
}
