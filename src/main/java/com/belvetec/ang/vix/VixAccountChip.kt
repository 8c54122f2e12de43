/*
 * Builds a clickable subscription-status card in code: a status icon, a title and subtitle column,
 * a day counter and a chevron, laid out in one horizontal row. The constructor creates and styles
 * the child views and sets a neutral rounded background. Each call to render passes the account
 * info to pickPalette, which maps the subscription category, or failing that the raw status, to
 * one Palette of texts and colours. render then copies that palette into the views and rebuilds
 * the background, so calling it again fully switches the card to the new state.
 */
package com.belvetec.ang.vix

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.widget.LinearLayout
import android.widget.TextView

/**
 * Compact card showing the user's current subscription status:
 * a status icon, a headline + sub-line, and a big day counter.
 *
 * The background and accents change to match the subscription state.
 */
class VixAccountChip @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0,
) : LinearLayout(context, attrs, defStyleAttr) {

  /**
   * The six child views are created with the card's context and added in init in this order: icon,
   * title column, day column, chevron. Only render changes their text and colours afterwards.
   */
  private val iconView = TextView(context)
  private val titleView = TextView(context)
  private val subtitleView = TextView(context)
  private val daysNumView = TextView(context)
  private val daysLabelView = TextView(context)
  private val chevronView = TextView(context)

  init {
    orientation = HORIZONTAL
    gravity = Gravity.CENTER_VERTICAL
    isClickable = true
    isFocusable = true
    // Padding is converted from dp, so at density 2.0 it becomes 32 px left and right and 28 px
    // top and bottom.
    val h = dp(16f); val v = dp(14f)
    setPadding(h, v, h, v)

    // Border colour is overridden per-render.
    applyBackground(0xff2a2a35.toInt(), 0xff15151d.toInt())

    iconView.textSize = 20f
    iconView.setPadding(0, 0, dp(12f), 0)
    addView(iconView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))

    // Title + subtitle column takes the rest of the width.
    val titleCol = LinearLayout(context).apply {
      orientation = VERTICAL
      gravity = Gravity.CENTER_VERTICAL
    }
    titleView.apply {
      textSize = 15f
      setTypeface(typeface, Typeface.BOLD)
      maxLines = 2
      ellipsize = android.text.TextUtils.TruncateAt.END
    }
    subtitleView.apply {
      textSize = 12f
      setTextColor(0xffaaaaaa.toInt()) // light grey
      maxLines = 2
      ellipsize = android.text.TextUtils.TruncateAt.END
    }
    titleCol.addView(titleView)
    titleCol.addView(subtitleView)
    // Width 0 with weight 1 gives the title column all leftover width, so long texts ellipsize
    // after two lines instead of pushing the counter and chevron out of view.
    addView(titleCol, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))

    // Right-side day counter — number big, label small under it.
    val daysCol = LinearLayout(context).apply {
      orientation = VERTICAL
      gravity = Gravity.CENTER
      setPadding(dp(8f), 0, 0, 0)
    }
    daysNumView.apply {
      textSize = 22f
      setTypeface(typeface, Typeface.BOLD)
      gravity = Gravity.CENTER
    }
    daysLabelView.apply {
      textSize = 11f
      setTextColor(0xffaaaaaa.toInt())
      gravity = Gravity.CENTER
    }
    daysCol.addView(daysNumView); daysCol.addView(daysLabelView)
    addView(daysCol, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))

    chevronView.apply {
      text = "›"
      textSize = 20f
      setTextColor(0xffaaaaaa.toInt()) // dim grey chevron
      setPadding(dp(8f), 0, 0, 0)
    }
    addView(chevronView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))

    // Subtle press feedback.
    setOnTouchListener { v, ev ->
      when (ev.actionMasked) {
        MotionEvent.ACTION_DOWN -> v.alpha = 0.7f
        // CANCEL also restores full opacity, for example when a scrolling parent takes over the
        // gesture, so the card never stays dimmed.
        MotionEvent.ACTION_UP,
        MotionEvent.ACTION_CANCEL -> v.alpha = 1f
      }
      // Returning false leaves the event unconsumed, so the clickable view's normal click handling
      // still runs after the alpha change.
      false
    }
  }

  /**
   * Every call overwrites all texts and the accent colours, so nothing from an earlier state
   * carries over. The subtitle and day-label colours stay at the grey set in init, and the
   * background is replaced with a new drawable.
   */
  fun render(info: VixAccountFetcher.AccountInfo) {
    val palette = pickPalette(info)
    iconView.text = palette.icon
    iconView.setTextColor(palette.iconColor)
    titleView.text = palette.title
    titleView.setTextColor(palette.titleColor)
    subtitleView.text = palette.subtitle
    daysNumView.text = palette.daysNum
    daysNumView.setTextColor(palette.titleColor)
    daysLabelView.text = palette.daysLabel
    chevronView.setTextColor(palette.titleColor)
    applyBackground(palette.stroke, palette.fill)
  }

  /**
   * Holds every per-state value render needs. Colours are ARGB ints, and fill and stroke are
   * passed on to applyBackground.
   */
  private data class Palette(
    val icon: String,
    val iconColor: Int,
    val title: String,
    val titleColor: Int,
    val subtitle: String,
    val daysNum: String,
    val daysLabel: String,
    val fill: Int,
    val stroke: Int,
  )

  /**
   * The category is checked first, and a known category decides the card by itself. Any other
   * category falls through to the status chain below, where branch order matters because the first
   * match wins.
   */
  private fun pickPalette(info: VixAccountFetcher.AccountInfo): Palette {
    /**
     * Most branches treat a null day count as 0, both for thresholds and for the displayed number.
     */
    val days = info.daysRemaining
    val redSoft = 0xffff6b7e.toInt()
    val green   = 0xff6bcc8f.toInt()
    val greenSoft = 0xffb8e6cc.toInt()
    // Locale.ROOT keeps the uppercased category ASCII regardless of the
    // device locale, so the switch below matches reliably.
    return when (info.subscriptionCategory.uppercase(java.util.Locale.ROOT)) {
      "EXPIRED" -> Palette(
        icon = "⚠", iconColor = redSoft,
        title = "Подписка закончилась", titleColor = 0xffffb7c0.toInt(),
        subtitle = "Продлить подписку",
        daysNum = "!", daysLabel = "",
        fill = 0xff2b0f12.toInt(), stroke = 0xff6b1721.toInt(),
      )
      "NONE" -> Palette(
        icon = "🕶", iconColor = 0xffaaaaaa.toInt(),
        title = "Подписка не оформлена", titleColor = 0xffe6e6ea.toInt(),
        subtitle = "Продлить подписку",
        daysNum = "—", daysLabel = "",
        fill = 0xff1b1b22.toInt(), stroke = 0xff3a3a45.toInt(),
      )
      "OWNER" -> Palette(
        icon = "✓", iconColor = green,
        title = "Навсегда", titleColor = greenSoft,
        subtitle = "Полный доступ",
        daysNum = "∞", daysLabel = "",
        fill = 0xff0f2118.toInt(), stroke = 0xff1f4a33.toInt(),
      )
      "TRIAL" -> {
        // TRIAL shows blue only with more than 2 days. For example, 3 days gives a blue card
        // showing "3", while 2 days, or a null count read as 0, gives the amber card showing "2"
        // or "0".
        if ((days ?: 0) > 2) {
          // This fill and stroke carry alpha 0x55 and 0x66, so the card is partly see-through.
          // Both literals fit in Int, so no toInt is needed.
          Palette(
            icon = "✓", iconColor = 0xff7ab7ff.toInt(),
            title = "Подписка активна", titleColor = 0xffcfe3ff.toInt(),
            subtitle = "Осталось ${days ?: 0} дн.",
            daysNum = (days ?: 0).toString(), daysLabel = "дн.",
            fill = 0x550f1b2b, stroke = 0x661a3a6b,
          )
        } else {
          Palette(
            icon = "⏳", iconColor = 0xffffb347.toInt(),
            title = "Подписка активна", titleColor = 0xffffd8a8.toInt(),
            subtitle = "Осталось ${days ?: 0} дн.",
            daysNum = (days ?: 0).toString(), daysLabel = "дн.",
            fill = 0xff2b1f0f.toInt(), stroke = 0xff6b4117.toInt(),
          )
        }
      }
      "LIFETIME" -> Palette(
        icon = "✓", iconColor = green,
        title = "Подписка активна", titleColor = greenSoft,
        subtitle = "Бессрочно",
        daysNum = "∞", daysLabel = "",
        fill = 0xff0f2118.toInt(), stroke = 0xff1f4a33.toInt(),
      )
      "ANNUAL" -> {
        // ANNUAL switches at 30 days. With 31 days the card is green and shows the expiry date,
        // falling back to "—" when the date is empty. With 30 days it is amber and reads "Осталось
        // 30 дн.".
        if ((days ?: 0) > 30) {
          Palette(
            icon = "✓", iconColor = green,
            title = "Подписка активна", titleColor = greenSoft,
            subtitle = "До ${info.expireDate.ifEmpty { "—" }}",
            daysNum = (days ?: 0).toString(), daysLabel = "дн.",
            fill = 0xff0f2118.toInt(), stroke = 0xff1f4a33.toInt(),
          )
        } else {
          Palette(
            icon = "⏳", iconColor = 0xffffb347.toInt(),
            title = "Подписка активна", titleColor = 0xffffd8a8.toInt(),
            subtitle = "Осталось ${days ?: 0} дн.",
            daysNum = (days ?: 0).toString(), daysLabel = "дн.",
            fill = 0xff2b1f0f.toInt(), stroke = 0xff6b4117.toInt(),
          )
        }
      }
    // Fall-through for other categories: decide by the raw status.
    else -> when {
      // Status strings here are compared case-sensitively, unlike the uppercased category above.
      // This branch matches EXPIRED's look but also fills the day label.
      info.status == "expired" -> Palette(
        icon = "⚠", iconColor = redSoft,
        title = "Подписка закончилась", titleColor = 0xffffb7c0.toInt(),
        subtitle = "Продлить подписку",
        daysNum = "!", daysLabel = "действий",
        fill = 0xff2b0f12.toInt(), stroke = 0xff6b1721.toInt(),
      )
      // The grace card always shows a number, with a null day count displayed as "0".
      info.status == "grace" -> {
        Palette(
          icon = "⏳", iconColor = 0xffffb347.toInt(),
          title = "Льготный период", titleColor = 0xffffd8a8.toInt(),
          subtitle = "До ${info.expireDate.ifEmpty { "—" }}",
          daysNum = (days ?: 0).toString(), daysLabel = "дн.",
          fill = 0xff2b1f0f.toInt(), stroke = 0xff6b4117.toInt(),
        )
      }
      // Anonymous trials are checked before the low-days branch, so an anonymous trial user with 1
      // day left gets the grey card, not the amber warning.
      info.isAnonymous && info.status == "trial" -> Palette(
        icon = "🕶", iconColor = 0xffaaaaaa.toInt(),
        title = "Подписка активна", titleColor = 0xffe6e6ea.toInt(),
        subtitle = "Добавьте адрес почты для надёжности",
        daysNum = (days ?: 0).toString(), daysLabel = "дн.",
        fill = 0xff1b1b22.toInt(), stroke = 0xff3a3a45.toInt(),
      )
      // A null count defaults to 99 here, so an unknown count does not trigger the warning. For
      // example, 1 day gives amber, while null falls to the next branch and displays "0".
      info.status == "trial" && (days ?: 99) <= 1 -> Palette(
        icon = "⏳", iconColor = 0xffffb347.toInt(),
        title = "Подписка активна", titleColor = 0xffffd8a8.toInt(),
        subtitle = "Завтра — последний день",
        daysNum = (days ?: 0).toString(), daysLabel = "дн.",
        fill = 0xff2b1f0f.toInt(), stroke = 0xff6b4117.toInt(),
      )
      info.status == "trial" -> {
        // For a non-anonymous trial with more than 1 day, or an unknown count, the subtitle shows
        // the expiry date instead of the count.
        val remainingText = "До ${info.expireDate.ifEmpty { "—" }}"
        Palette(
          icon = "✓", iconColor = 0xff7ab7ff.toInt(),
          title = "Подписка активна", titleColor = 0xffcfe3ff.toInt(),
          subtitle = remainingText,
          daysNum = (days ?: 0).toString(), daysLabel = "дн.",
          fill = 0x550f1b2b, stroke = 0x661a3a6b,
        )
      }
      // Paid users (trialTier 'paid' or expiresAt in 2099) get a
      // permanent-access card without a day counter.
      info.trialTier == "paid" || info.expiresAt.startsWith("2099") -> Palette(
        icon = "✓", iconColor = green,
        title = "Подписка активна", titleColor = greenSoft,
        subtitle = "Бессрочно",
        daysNum = "∞", daysLabel = "",
        fill = 0xff0f2118.toInt(), stroke = 0xff1f4a33.toInt(),
      )
      else -> {
        // This is the only branch that leaves both the counter and its label blank when days is
        // null, instead of showing 0.
        val daysStr = if (days != null) days.toString() else ""
        val remainingText = "До ${info.expireDate.ifEmpty { "—" }}"
        Palette(
          icon = "✓", iconColor = green,
          title = "Подписка активна", titleColor = greenSoft,
          subtitle = remainingText,
          daysNum = daysStr, daysLabel = if (days != null) "дн." else "",
          fill = 0xff0f2118.toInt(), stroke = 0xff1f4a33.toInt(),
        )
      }
    }
    }
  }

  /**
   * Builds a new rounded rectangle each call, with a 14 dp corner radius and a 1 dp stroke, and
   * replaces whatever background was set before.
   */
  private fun applyBackground(stroke: Int, fill: Int) {
    val bg = GradientDrawable().apply {
      shape = GradientDrawable.RECTANGLE
      cornerRadius = dp(14f).toFloat()
      setColor(fill)
      setStroke(dp(1f), stroke)
    }
    background = bg
  }

  /**
   * toInt truncates toward zero, so 14 dp at density 2.75 is 38.5 and becomes 38 px, and 1 dp at
   * density 1.5 becomes 1 px.
   */
  private fun dp(v: Float): Int = (v * resources.displayMetrics.density).toInt()
}
