/*
 * Imports the subscription behind an invite-redeem result on the IO dispatcher and reports success
 * as a Boolean.
 */
package com.belvetec.ang.vix

import com.belvetec.ang.handler.AngConfigManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Импортирует подписку из bound.subUrl; false при любой ошибке.
 */
internal suspend fun VixOnboardingActivity.finishRedeemBoundOk(bound: VixApiV5.InviteRedeemBound): Boolean =
    withContext(Dispatchers.IO) {
        try {
            // With append = false the imported configs replace the existing ones, and zero configs
            // plus zero subscriptions counts as failure.
            val (count, subCount) = AngConfigManager.importBatchConfig(
                bound.subUrl,
                subid = "",
                append = false,
            )
            (count > 0) || (subCount > 0)
        } catch (e: Throwable) {
            false
        }
    }
