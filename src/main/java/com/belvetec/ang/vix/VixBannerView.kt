package com.belvetec.ang.vix

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.belvetec.ang.R

/**
 * Announcement banner on the main screen: an amber-bordered card with the server's text. Hidden
 * until [showBanner] gets a text.
 */
class VixBannerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : AppCompatTextView(context, attrs, defStyleAttr) {

    init {
        val density = resources.displayMetrics.density
        // 16 dp in pixels, e.g. 48 px at density 3.
        val pad = (16 * density).toInt()
        setPadding(pad, pad, pad, pad)
        setTextColor(0xFFF0F0F2.toInt())
        background = GradientDrawable().apply {
            setColor(ContextCompat.getColor(context, R.color.vix_surface_news))
            cornerRadius = 12 * density
            // The border is 1 dp wide but never under 1 px, since density can be below 1, e.g.
            // 0.75 → 1 px.
            setStroke(density.toInt().coerceAtLeast(1), ContextCompat.getColor(context, R.color.vix_accent_amber))
        }
        visibility = GONE
    }

    fun showBanner(text: String) {
        this.text = text
        visibility = VISIBLE
    }

    fun hideBanner() {
        text = ""
        visibility = GONE
    }
}
