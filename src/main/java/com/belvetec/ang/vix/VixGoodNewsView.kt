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
 * "Good News" card list. `vix_surface_news` surface, 12dp corners, with an
 * amber 3dp left ribbon. Hosts one card per entry; each card is laid out
 * independently.
 *
 * Injection-only display: this view never supplies its own copy. When
 * [renderPosts] receives a non-empty list it shows them; when the list is
 * empty the view hides itself via [GONE].
 */
class VixGoodNewsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : LinearLayout(context, attrs, defStyleAttr) {

    private companion object {
        const val TAG = "VixGoodNewsView"
    }

    init {
        setOrientation(VERTICAL)
        // Build cards programmatically so we stay decoupled from the host
        // layout.
        setVisibility(GONE) // hidden until renderPosts() is called
    }

    /**
     * Render the supplied list. Empty list → view becomes [GONE].
     * No fallback path.
     */
    fun renderPosts(posts: List<VixGoodNewsFetcher.Post>) {
        // Every call replaces the existing cards. Clearing happens before the empty check, so a
        // hidden view holds no old cards.
        removeAllViews()
        if (posts.isEmpty()) {
            // No data → section disappears entirely.
            setVisibility(GONE)
            return
        }
        setVisibility(VISIBLE)
        var i = 0
        for (p in posts) {
            addView(buildCard(p))
            // Inserts a 12dp spacer only between consecutive cards. N posts produce N-1 spacers.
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

    private fun buildCard(p: VixGoodNewsFetcher.Post): View {
        val card = LinearLayout(context)
        // Horizontal layout, so the ribbon sits to the left of the text column.
        card.setOrientation(HORIZONTAL)
        val bg = GradientDrawable()
        // News card gets the solid `--vix-surface-news` token.
        bg.setColor(ContextCompat.getColor(card.context, R.color.vix_surface_news))
        bg.setCornerRadius(dpToPx(12f))
        card.setBackground(bg)
        // 2dp elevation gives the card a soft drop shadow.
        card.setElevation(dpToPx(2f))
        val cardLp = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        card.setLayoutParams(cardLp)

        // Amber ribbon with rounded top-left/bottom-left corners.
        val ribbon = View(context)
        val ribbonBg = GradientDrawable()
        ribbonBg.setColor(ContextCompat.getColor(context, R.color.vix_accent_amber))
        // The radii come in x/y pairs for the top-left, top-right, bottom-right and bottom-left
        // corners. Only the left corners are rounded, matching the card's 12dp radius so the
        // ribbon follows its curve.
        ribbonBg.setCornerRadii(floatArrayOf(dpToPx(12f), dpToPx(12f), 0f, 0f, 0f, 0f, dpToPx(12f), dpToPx(12f)))
        ribbon.setBackground(ribbonBg)
        // MATCH_PARENT height makes the ribbon stretch to the height of the text column.
        val ribbonLp = LinearLayout.LayoutParams(dpToPx(3f).toInt(), LinearLayout.LayoutParams.MATCH_PARENT)
        ribbon.setLayoutParams(ribbonLp)
        card.addView(ribbon)

        // Body column (title + body text + optional link + tiny date)
        val col = LinearLayout(context)
        col.setOrientation(VERTICAL)
        val hPad = dpToPx(18f).toInt()
        val vPad = dpToPx(16f).toInt()
        col.setPadding(hPad, vPad, hPad, vPad)
        // Zero width with weight 1 makes the column fill whatever width the 3dp ribbon leaves.
        val colLp = LinearLayout.LayoutParams(
            0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f
        )
        col.setLayoutParams(colLp)

        // Title — only render if non-empty.
        if (p.title.length > 0) {
            // An empty title skips both the view and its 8dp gap.
            val titleView = TextView(context)
            titleView.setText(p.title)
            titleView.setTextColor(0xFFFAFAFC.toInt())
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            titleView.setTypeface(titleView.getTypeface(), Typeface.BOLD)
            titleView.setMaxLines(4)
            titleView.setEllipsize(TextUtils.TruncateAt.END)
            col.addView(titleView)

            val titleGap = View(context)
            titleGap.setLayoutParams(LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, dpToPx(8f).toInt()))
            col.addView(titleGap)
        }

        // Body text — server is the source of truth, no fallback.
        val body = TextView(context)
        body.setText(p.body)
        body.setTextColor(0xFFF0F0F2.toInt())
        body.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
        body.setLineSpacing(dpToPx(4f), 1.0f)
        col.addView(body)

        // Optional clickable link row. Shows whenever the server-supplied
        // URL is non-empty.
        if (p.url.length > 0) {
            val linkGap = View(context)
            linkGap.setLayoutParams(LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, dpToPx(10f).toInt()))
            col.addView(linkGap)

            val linkBtn = TextView(context)
            linkBtn.setText(linkBtn.context.getString(R.string.vix_open_link))
            linkBtn.setTextColor(
                ContextCompat.getColor(context, R.color.vix_accent))
            linkBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            linkBtn.setTypeface(
                linkBtn.getTypeface(), Typeface.BOLD)
            linkBtn.setClickable(true)
            linkBtn.setFocusable(true)
            // Vertical padding only enlarges the tap target. With no horizontal padding, the text
            // stays aligned with the body.
            val linkPad = dpToPx(8f).toInt()
            linkBtn.setPadding(0, linkPad, 0, linkPad)
            // ACTION_VIEW opens the link in the user's default browser.
            linkBtn.setOnClickListener {
                try {
                    val intent =
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse(p.url))
                    // Needed when the context is not an Activity. Without it, startActivity would
                    // throw from a non-Activity context.
                    intent.addFlags(
                        Intent.FLAG_ACTIVITY_NEW_TASK)
                    linkBtn.context.startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    Log.w(TAG,
                        "no activity for " + p.url, e)
                } catch (t: Throwable) {
                    Log.w(TAG, "open url failed", t)
                }
            }
            col.addView(linkBtn)
        }

        // Tiny date — bottom-right, very muted. Only show if present.
        if (p.createdAt.length > 0) {
            // The gap and the date are added as a pair, so a missing timestamp leaves no trailing
            // space.
            val dateGap = View(context)
            dateGap.setLayoutParams(LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, dpToPx(8f).toInt()))
            col.addView(dateGap)

            val date = TextView(context)
            date.setText(formatRelative(p.createdAt))
            date.setTextColor(0xFF8888AA.toInt())
            date.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f)
            date.setGravity(Gravity.END)
            date.setMaxLines(1)
            date.setEllipsize(TextUtils.TruncateAt.END)
            col.addView(date)
        }
        card.addView(col)
        return card
    }

    /**
     * Shows the YYYY-MM-DD prefix of an ISO-8601 timestamp; returns an
     * empty string when the input is shorter than that.
     */
    private fun formatRelative(iso: String): String {
        // 2026-04-30T15:42:00Z → "2026-04-30"
        return try {
            // Keeps the first ten characters, the date part of an ISO-8601 timestamp. A shorter
            // string throws inside substring and falls through to "".
            iso.substring(0, 10)
        } catch (t: Throwable) {
            ""
        }
    }

    /**
     * The result is an unrounded float. Callers that set integer sizes truncate it, so 1dp at
     * density 1.5 becomes 1px.
     */
    private fun dpToPx(dp: Float): Float {
        return dp * resources.displayMetrics.density
    }
}
