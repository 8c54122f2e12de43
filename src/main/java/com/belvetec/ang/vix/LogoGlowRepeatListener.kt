package com.belvetec.ang.vix

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

/** Restarts the logo glow animation whenever it ends, so it loops. */
internal class LogoGlowRepeatListener : AnimatorListenerAdapter() {
    private var cancelled = false
    override fun onAnimationStart(animation: Animator) { cancelled = false }
    override fun onAnimationCancel(animation: Animator) { cancelled = true }
    /**
     * Calling start() inside onAnimationEnd makes the animation loop until it is cancelled.
     */
    override fun onAnimationEnd(animation: Animator) { if (!cancelled) animation.start() }
}
