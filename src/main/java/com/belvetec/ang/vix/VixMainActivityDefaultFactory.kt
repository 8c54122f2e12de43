/*
 * Returns the activity's default view-model provider factory only when invoked, so it is read on
 * demand.
 */
package com.belvetec.ang.vix

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class VixMainActivityDefaultFactory(private val activity: ComponentActivity): () -> ViewModelProvider.Factory {
	override fun invoke(): ViewModelProvider.Factory = activity.defaultViewModelProviderFactory
}
