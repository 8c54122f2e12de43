package com.belvetec.ang.vix

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

/** Restarts the logo pulse animation whenever it ends, so it loops. */
internal class LogoPulseRepeatListener : AnimatorListenerAdapter() {
    private var cancelled = false
    override fun onAnimationStart(animation: Animator) { cancelled = false }
    override fun onAnimationCancel(animation: Animator) { cancelled = true }
    /**
     * Restarting here keeps the pulse looping with no repeat count set on the animator.
     */
    override fun onAnimationEnd(animation: Animator) { if (!cancelled) animation.start() }
}
