/*
 * Supplies view-model creation extras on demand, using the given producer when present and
 * otherwise the activity's defaults.
 */
package com.belvetec.ang.vix

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

class VixMainActivityCreationExtras(private val extrasProducer: (() -> CreationExtras)?,private val activity: ComponentActivity): () -> CreationExtras {
	override fun invoke(): CreationExtras = extrasProducer?.invoke() ?: activity.defaultViewModelCreationExtras
}
