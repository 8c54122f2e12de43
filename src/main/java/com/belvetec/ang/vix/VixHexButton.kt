package com.belvetec.ang.vix

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.sin

/**
 * The hexagonal connect button in the middle of the main screen. Besides being tapped it shows the
 * live rate and session traffic under its label.
 */
class VixHexButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Holds the fill colour for the hexagon drawn behind the labels.
     */
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0xFF1E1E30.toInt() }
    private val hexPath = Path()
    private val speedView = TextView(context)
    private val sessionView = TextView(context)

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        isClickable = true
        // A LinearLayout skips onDraw by default. Without this the hexagon is never painted.
        setWillNotDraw(false)
        addView(TextView(context).apply {
            text = "VPN"
            textSize = 22f
            setTextColor(0xFFFF8A33.toInt())
            gravity = Gravity.CENTER
        })
        for (v in listOf(speedView, sessionView)) {
            v.textSize = 11f
            v.setTextColor(0xFFB0B0C8.toInt())
            v.gravity = Gravity.CENTER
            addView(v)
        }
    }

    fun setSpeedText(text: CharSequence) {
        speedView.text = text
    }

    fun setSessionText(text: CharSequence) {
        sessionView.text = text
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        hexPath.reset()
        // The circumradius is half the shorter side, so the corners touch the view's edges without
        // overflowing. Vertices start at -30° and step by 60°: for a 200×200 view, r = 100 and the
        // first point is about (186.6, 50).
        val r = min(w, h) / 2f
        for (i in 0 until 6) {
            val a = Math.toRadians(60.0 * i - 30.0)
            val x = w / 2f + r * cos(a).toFloat()
            val y = h / 2f + r * sin(a).toFloat()
            if (i == 0) hexPath.moveTo(x, y) else hexPath.lineTo(x, y)
        }
        hexPath.close()
    }

    override fun onDraw(canvas: Canvas) {
        // The hexagon is drawn first, so the labels drawn by super sit on top of it.
        canvas.drawPath(hexPath, paint)
        super.onDraw(canvas)
    }
}
