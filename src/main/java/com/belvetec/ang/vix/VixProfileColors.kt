/*
 * Holds a fixed name-to-colour table for profiles, with the hex strings parsed once when the
 * object is first used, and resolves a possibly null name to a colour int through colorOf.
 */
package com.belvetec.ang.vix

import android.graphics.Color

object VixProfileColors {
    /** Colour name → colour value. Anything unknown falls back to grey. */
    val PALETTE: Map<String, Int> = mapOf(
        "red"    to Color.parseColor("#D87B7B"),
        "orange" to Color.parseColor("#E0A674"),
        "yellow" to Color.parseColor("#D5BB6A"),
        "green"  to Color.parseColor("#8AB892"),
        "blue"   to Color.parseColor("#7FA1C9"),
        "purple" to Color.parseColor("#A892C2"),
        "pink"   to Color.parseColor("#D89AB1"),
    )

    private val FALLBACK = Color.parseColor("#9E9E9E")

    /**
     * Lookup is case-sensitive, so "Red" or a null name finds no key and FALLBACK is returned.
     */
    fun colorOf(name: String?): Int = PALETTE[name] ?: FALLBACK
}
