package com.belvetec.ang.vix

import com.belvetec.ang.extension.toSpeedString
import com.belvetec.ang.extension.toTrafficString

/**
 * Подписка на поток живой статистики трафика.
 * Одни и те же подписи пишутся в два места:
 *  - trafficRateView/trafficSessionView
 *  - кнопка tvView (setSpeedText/setSessionText)
 */
suspend fun VixMainActivity.observeTrafficStats() {
    VixTrafficStats.stats.collect { s ->
        val rateUpStr = if (s.uplinkBps > 0) s.uplinkBps.toSpeedString() else "0 KB/s"
        val rateDownStr = if (s.downlinkBps > 0) s.downlinkBps.toSpeedString() else "0 KB/s"
        val rateText = "↑ $rateUpStr    ↓ $rateDownStr"
        val sessionText = if (s.sessionTotalBytes > 0) {
            "Сессия: ${s.sessionTotalBytes.toTrafficString()}"
        } else {
            "Сессия: 0 KB"
        }
        // Both views and the button get identical strings built once per emission, keeping the two
        // places in sync.
        trafficRateView.text = rateText
        trafficSessionView.text = sessionText
        // Те же подписи дублируются на кнопке.
        tvView.setSpeedText(rateText)
        tvView.setSessionText(sessionText)
    }
}
