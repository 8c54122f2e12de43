/*
 * Draws a rounded-rectangle outline stroked with a rainbow sweep gradient that rotates around the
 * centre of the bounds. An endlessly repeating linear animator moves the rotation from 0 to 360
 * degrees every 3.5 seconds and invalidates the drawable on each step. draw then rebuilds the
 * gradient at that angle. The animation runs only after the caller invokes startAnimation.
 */
package com.belvetec.ang.vix

import android.animation.ValueAnimator
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.SweepGradient
import android.graphics.drawable.Drawable
import android.view.animation.LinearInterpolator

class VixRainbowDrawable(private val cornerRadiusPx: Float, private val strokeWidthPx: Float) : Drawable() {
    
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = strokeWidthPx
    }
    private val rectF = RectF()
    /**
     * The first and last colours are both red, so the sweep joins without a visible seam where 360
     * degrees wraps to 0.
     */
    private val colors = intArrayOf(
        Color.RED,
        Color.rgb(255, 128, 0),
        Color.YELLOW,
        Color.GREEN,
        Color.CYAN,
        Color.rgb(0, 128, 255),
        Color.rgb(128, 0, 255),
        Color.MAGENTA,
        Color.RED
    )
    
    private var rotation = 0f
    private val animator = ValueAnimator.ofFloat(0f, 360f).apply {
        duration = 3500 // Speed of the rotation
        repeatCount = ValueAnimator.INFINITE
        interpolator = LinearInterpolator()
        addUpdateListener {
            rotation = it.animatedValue as Float
            invalidateSelf()
        }
    }

    fun startAnimation() {
        // The guard keeps a second call from restarting the rotation at 0 while it is already
        // running.
        if (!animator.isRunning) {
            animator.start()
        }
    }

    fun stopAnimation() {
        // Cancelling leaves rotation at its last value, so later draws keep that angle.
        animator.cancel()
    }

    override fun draw(canvas: Canvas) {
        val halfStroke = strokeWidthPx / 2f
        // The stroke is centred on the path, so insetting by half its width keeps it inside the
        // bounds. For example, bounds 0–100 with stroke 4 give a rect of 2–98.
        rectF.set(bounds.left + halfStroke, bounds.top + halfStroke, bounds.right - halfStroke, bounds.bottom - halfStroke)
        
        val cx = bounds.exactCenterX()
        val cy = bounds.exactCenterY()
        
        // A new shader and matrix are built on every frame, using the current rotation.
        val sweepGradient = SweepGradient(cx, cy, colors, null)
        val matrix = Matrix()
        matrix.postRotate(rotation, cx, cy)
        sweepGradient.setLocalMatrix(matrix)
        paint.shader = sweepGradient
        
        canvas.drawRoundRect(rectF, cornerRadiusPx, cornerRadiusPx, paint)
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
