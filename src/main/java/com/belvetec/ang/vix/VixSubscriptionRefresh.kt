/*
 * Updates every subscription on the IO dispatcher and reports the outcome by toast, logging any
 * throwable before showing the error toast.
 */
package com.belvetec.ang.vix

import android.util.Log
import android.widget.Toast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun VixMainActivity.refreshSubscriptions() {
    try {
        withContext(Dispatchers.IO) { updateAllSubscriptions() }
        // Shown only when no subscription update threw.
        Toast.makeText(this, "Подписка обновлена", Toast.LENGTH_SHORT).show()
    } catch (t: Throwable) {
        Log.w("VixMain", "Manual refresh failed", t)
        Toast.makeText(this, "Ошибка обновления", Toast.LENGTH_SHORT).show()
    }
}
