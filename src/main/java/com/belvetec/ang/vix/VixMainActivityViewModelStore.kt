/*
 * Hands out the activity's ViewModelStore each time it is invoked, for view-model lookup.
 */
package com.belvetec.ang.vix

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class VixMainActivityViewModelStore(private val activity: ComponentActivity): () -> ViewModelStore {
	override fun invoke(): ViewModelStore = activity.viewModelStore
}
