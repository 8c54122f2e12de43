/*
 * Four functions wrap platform constructors and return the new object unchanged, one reads a
 * ClassValue, and two do nothing.
 */
package androidx.work.impl.utils

import android.content.res.loader.ResourcesLoader
import android.graphics.Insets
import android.util.CloseGuard
import android.view.WindowInsetsAnimation
import android.view.animation.Interpolator

fun newResourcesLoader(): ResourcesLoader {
  return ResourcesLoader()
}

fun newCloseGuard(): CloseGuard {
  return CloseGuard()
}

/**
 * Both bounds are required: the platform constructor takes no null.
 */
fun newBounds(lowerBound: Insets, upperBound: Insets): WindowInsetsAnimation.Bounds {
  return WindowInsetsAnimation.Bounds(lowerBound, upperBound)
}

/**
 * The interpolator may be null; typeMask and durationMillis pass straight to the platform
 * constructor.
 */
fun newWindowInsetsAnimation(typeMask: Int, interpolator: Interpolator?, durationMillis: Long): WindowInsetsAnimation {
  return WindowInsetsAnimation(typeMask, interpolator, durationMillis)
}

/**
 * ClassValue.get computes the value for key on first call and returns the cached value afterwards.
 */
fun lookup(classValue: ClassValue<*>, key: Class<*>): Any? {
  return classValue.get(key)
}

fun noOp() {
}

fun noOpAlt() {
}
