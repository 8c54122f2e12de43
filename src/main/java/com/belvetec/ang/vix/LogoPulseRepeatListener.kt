package com.belvetec.ang.vix

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

/** Restarts the logo pulse animation whenever it ends, so it loops. */
internal class LogoPulseRepeatListener : AnimatorListenerAdapter() {
    /**
     * Restarting here keeps the pulse looping with no repeat count set on the animator.
     */
    override fun onAnimationEnd(animation: Animator) { animation.start() }
}
