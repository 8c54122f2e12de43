package com.belvetec.ang.vix

import android.graphics.drawable.GradientDrawable

/**
 * Helper that produces a small flat-color circular Drawable.
 */
object VixAvatarHelper {

    /**
     * Build a circular ImageView-ready Drawable for the given color name.
     * Falls back to red when [colorName] is empty.
     *
     * @param density pass `resources.displayMetrics.density` so we can draw a
     *   stroke ~1.5dp wide.
     */
    fun makeCircle(colorName: String, density: Float): GradientDrawable {
        val fillColor = VixProfileColors.colorOf(colorName.ifEmpty { "red" })
        // Clamped to at least 1px so a very low density still draws a visible stroke.
        val strokeWidthPx = (1.5f * density).toInt().coerceAtLeast(1)
        return GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setColor(fillColor)
            // Stroke uses the fill's RGB at 60% of its alpha.
            setStroke(strokeWidthPx, (fillColor and 0x00FFFFFF).let { rgb ->
                val a = ((fillColor ushr 24 and 0xFF) * 0.6f).toInt() and 0xFF
                (a shl 24) or rgb
            })
        }
    }
}
