package com.belvetec.ang.vix

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

/** Restarts the logo glow animation whenever it ends, so it loops. */
internal class LogoGlowRepeatListener : AnimatorListenerAdapter() {
    /**
     * Calling start() inside onAnimationEnd makes the animation loop until it is cancelled.
     */
    override fun onAnimationEnd(animation: Animator) { animation.start() }
}
