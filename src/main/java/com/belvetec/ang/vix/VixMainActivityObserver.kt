/*
 * Wraps a Kotlin lambda as a lifecycle Observer. Equality and hashing go through the wrapped
 * lambda, so two wrappers around the same lambda count as the same observer.
 */
package com.belvetec.ang.vix

import androidx.lifecycle.Observer
import kotlin.Function
import kotlin.jvm.internal.FunctionAdapter

internal class VixMainActivityObserver(private val function: (Any?) -> Unit): Observer<Any?>,FunctionAdapter {
	override fun onChanged(value: Any?): Unit = function.invoke(value)

	override fun equals(other: Any?): Boolean {
		if (other !is Observer<*> || other !is FunctionAdapter) return false; return (getFunctionDelegate() == other.getFunctionDelegate())
	}

	override fun hashCode(): Int = getFunctionDelegate().hashCode()

	override fun getFunctionDelegate(): Function<*> = function
}
