package com.belvetec.ang.vix

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.belvetec.ang.R

/**
 * Footer banner — a dark card positioned at the bottom of the main screen.
 *
 * The layout is news-shaped:
 * - dark surface with a 1dp hairline border
 * - small bold label above the content
 * - left-aligned title (when present) + body text
 * - tappable accent-coloured link row (when a URL is present), opens
 *   in the device browser
 * - small muted date at the bottom-right (when a timestamp is present)
 *
 * Like [VixGoodNewsView] this is injection-only: [renderPosts] hides the
 * view when the list is empty and only shows it when there are items to
 * render. No bundled fallback copy.
 */
class VixFooterBannerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : LinearLayout(context, attrs, defStyleAttr) {

    private companion object {
        const val TAG = "VixFooterBannerView"
    }

    init {
        setOrientation(VERTICAL)
        // Hidden until renderPosts() receives at least one post — same
        // contract as VixGoodNewsView.
        setVisibility(GONE)
    }

    /**
     * Rebuilds the whole list on every call, so calling it again replaces earlier cards rather
     * than adding to them. An empty list hides the view.
     */
    fun renderPosts(posts: List<VixFooterBannerFetcher.Post>) {
        // Clear first, so that even the empty-list path leaves no stale cards behind a GONE view.
        removeAllViews()
        if (posts.isEmpty()) {
            setVisibility(GONE)
            return
        }
        setVisibility(VISIBLE)
        var i = 0
        for (p in posts) {
            addView(buildCard(p))
            // Spacers go only between cards, never after the last one. Three posts give card,
            // spacer, card, spacer, card.
            if (i < posts.size - 1) {
                val spacer = View(context)
                val lp = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    dpToPx(12f).toInt()
                )
                spacer.setLayoutParams(lp)
                addView(spacer)
            }
            i++
        }
    }

    /**
     * Builds one vertical card. The label and body are always added; the title, link row and date
     * are added only when their strings are non-empty.
     */
    private fun buildCard(p: VixFooterBannerFetcher.Post): View {
        val card = LinearLayout(context)
        card.setOrientation(VERTICAL)
        val bg = GradientDrawable()
        // --vix-surface-footer fill + hairline-strong 1dp stroke.
        bg.setColor(ContextCompat.getColor(card.context, R.color.vix_surface_footer))
        bg.setCornerRadius(dpToPx(8f))
        // The stroke width is truncated to whole pixels. At density 1.5, 1dp becomes 1px, not
        // 1.5px.
        bg.setStroke(dpToPx(1f).toInt(), ContextCompat.getColor(card.context, R.color.vix_hairline_strong))
        card.setBackground(bg)
        // No shadow — blends with the page.
        card.setElevation(0f)
        // Padding sits on the card itself, so every child, including the link row, is inset by the
        // same amounts.
        val hPad = dpToPx(20f).toInt()
        val vPad = dpToPx(18f).toInt()
        card.setPadding(hPad, vPad, hPad, vPad)
        val lp = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        card.setLayoutParams(lp)

        // Small bold section label with slight letter-spacing.
        val label = TextView(context)
        label.setText(label.context.getString(R.string.vix_footer_label))
        // Same muted colour as the date line, so the label and date read as secondary text.
        label.setTextColor(0xFF8888AA.toInt())
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f)
        label.setTypeface(label.getTypeface(), Typeface.BOLD)
        label.setLetterSpacing(0.12f)
        label.setMaxLines(1)
        card.addView(label)

        // Tight space under the label.
        val labelGap = View(context)
        labelGap.setLayoutParams(LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT, dpToPx(6f).toInt()))
        card.addView(labelGap)

        // Title — only render if server provided one.
        if (p.title.length > 0) {
            // A blank title adds neither the view nor its 10dp gap, so the label gap is followed
            // directly by the body.
            val titleView = TextView(context)
            titleView.setText(p.title)
            titleView.setTextColor(0xFFFAFAFC.toInt())
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
            titleView.setTypeface(titleView.getTypeface(), Typeface.BOLD)
            titleView.setMaxLines(4)
            titleView.setEllipsize(TextUtils.TruncateAt.END)
            card.addView(titleView)

            val titleGap = View(context)
            titleGap.setLayoutParams(LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, dpToPx(10f).toInt()))
            card.addView(titleGap)
        }

        // Body text — left-aligned. Server is the source of truth.
        val body = TextView(context)
        body.setText(p.body)
        body.setTextColor(0xFFF0F0F2.toInt())
        body.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        // The extra spacing is in pixels scaled by density, and the multiplier of 1.0 keeps the
        // font's own line height.
        body.setLineSpacing(dpToPx(4f), 1.0f)
        card.addView(body)

        // Tappable link row below the body (only when URL present).
        if (p.url.length > 0) {
            val linkGap = View(context)
            linkGap.setLayoutParams(LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, dpToPx(10f).toInt()))
            card.addView(linkGap)

            val linkBtn = TextView(context)
            linkBtn.setText(linkBtn.context.getString(R.string.vix_open_link))
            linkBtn.setTextColor(ContextCompat.getColor(context, R.color.vix_accent))
            linkBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            linkBtn.setTypeface(linkBtn.getTypeface(), Typeface.BOLD)
            linkBtn.setClickable(true)
            linkBtn.setFocusable(true)
            val linkPad = dpToPx(8f).toInt()
            linkBtn.setPadding(0, linkPad, 0, linkPad)
            // Captures p, so each card's link opens that card's own URL.
            linkBtn.setOnClickListener {
                try {
                    val intent = Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse(p.url))
                    // NEW_TASK lets startActivity work even when this view's context is not an
                    // Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    linkBtn.context.startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    Log.w(TAG, "no activity for " + p.url, e)
                } catch (t: Throwable) {
                    Log.w(TAG, "open url failed", t)
                }
            }
            card.addView(linkBtn)
        }

        // Tiny date — bottom-right, very muted. Only show when present.
        if (p.createdAt.length > 0) {
            // The gap and date are added together, so no empty space is left when the timestamp is
            // missing.
            val dateGap = View(context)
            dateGap.setLayoutParams(LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, dpToPx(8f).toInt()))
            card.addView(dateGap)

            val date = TextView(context)
            date.setText(formatRelative(p.createdAt))
            date.setTextColor(0xFF8888AA.toInt())
            date.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f)
            date.setGravity(Gravity.END)
            date.setMaxLines(1)
            date.setEllipsize(TextUtils.TruncateAt.END)
            card.addView(date)
        }
        return card
    }

    /**
     * Returns the first ten characters of the timestamp. Input shorter than ten characters makes
     * substring throw, and the result is then "". The date view is still added, but it shows no
     * text.
     */
    private fun formatRelative(iso: String): String {
        return try {
            iso.substring(0, 10)
        } catch (t: Throwable) {
            ""
        }
    }

    /**
     * Converts dp to pixels without rounding. At density 2.75, 12dp is 33px. Callers that need
     * whole pixels truncate with toInt().
     */
    private fun dpToPx(dp: Float): Float {
        return dp * resources.displayMetrics.density
    }
}
