/*
 * Re-fetches every stored subscription in turn on the IO dispatcher, logging each by its remarks.
 * Any throwable ends the whole loop and is only logged, so the subscriptions after a failing one
 * are skipped.
 */
package com.belvetec.ang.vix

import kotlinx.coroutines.withContext

/**
 * VixMainActivityRefreshSubscriptions.kt — обновление всех сохранённых
 * подписок в Dispatchers.IO; ошибки только логируются.
 */

suspend fun refreshSubscriptionsNow() {
    try {
        withContext(kotlinx.coroutines.Dispatchers.IO) {
            val subs = com.belvetec.ang.handler.MmkvManager.decodeSubscriptions()
            for (sub in subs) {
                android.util.Log.i("VixMain", "Auto-refreshing subscription: ${sub.subscription.remarks}")
                com.belvetec.ang.handler.AngConfigManager.updateConfigViaSub(sub)
            }
        }
        // Reached only when every subscription finished without throwing.
        android.util.Log.i("VixMain", "Subscription refresh complete")
    } catch (e: Throwable) {
        android.util.Log.w("VixMain", "Subscription refresh failed", e)
    }
}
