package com.belvetec.ang.vix

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView

/**
 * FAQ accordion: one question row per item; tapping a question shows or hides its answer. An empty
 * list hides the view.
 */
class VixFaqAccordionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        orientation = VERTICAL
        visibility = GONE
    }

    fun renderItems(items: List<VixFaqFetcher.Item>) {
        // Calling again replaces the old rows and closes any open answers.
        removeAllViews()
        visibility = if (items.isEmpty()) GONE else VISIBLE
        // 8 dp in pixels, e.g. 24 px at density 3.
        val pad = (8 * resources.displayMetrics.density).toInt()
        for (item in items) {
            val answer = TextView(context).apply {
                text = item.answer
                setTextColor(0xFFB0B0C8.toInt())
                setPadding(pad, 0, pad, pad)
                visibility = GONE
            }
            val question = TextView(context).apply {
                text = "▸ ${item.question}"
                setTextColor(0xFFFAFAFC.toInt())
                setTypeface(typeface, Typeface.BOLD)
                setPadding(pad, pad, pad, pad)
                setOnClickListener {
                    // The state is read from this item's own answer, so each item toggles
                    // independently.
                    val open = answer.visibility != VISIBLE
                    answer.visibility = if (open) VISIBLE else GONE
                    // The arrow shows the state, ▸ closed and ▾ open, and the question text stays
                    // the same.
                    text = (if (open) "▾ " else "▸ ") + item.question
                }
            }
            // The question is added before its answer, so each answer opens directly beneath it.
            addView(question)
            addView(answer)
        }
    }
}
