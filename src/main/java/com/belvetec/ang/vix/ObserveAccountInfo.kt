package com.belvetec.ang.vix

import android.view.View

/**
 * Подписка на поток информации об аккаунте.
 *  - Есть данные: рисуем и показываем accountChip, затем проверяем
 *    диалоги об истечении подписки и приветствия.
 *  - Нет данных: прячем accountChip.
 */
suspend fun VixMainActivity.observeAccountInfo() {
    VixAccountFetcher.stateFlow.collect { info ->
        if (info != null) {
            // The chip is rendered before it becomes visible, so stale content never shows.
            accountChip.render(info)
            accountChip.visibility = View.VISIBLE
            // Dialog checks run on every non-null emission; any once-only limiting must live
            // inside these helpers.
            maybeShowExpiredDialog(info)
            maybeShowWelcomeDialog(info)
        } else {
            accountChip.visibility = View.GONE
        }
    }
}
