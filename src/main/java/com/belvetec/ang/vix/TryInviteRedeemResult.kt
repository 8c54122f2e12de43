package com.belvetec.ang.vix

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Redeems an invite token for this device, with any failure wrapped in the
 * returned Result instead of thrown.
 */
internal suspend fun tryInviteRedeemResult(
    token: String,
    hwid: String,
    deviceLabel: String,
): Result<VixApiV5.RedeemResult> = withContext(Dispatchers.IO) {
    // runCatching also catches CancellationException, so cancelling the caller comes back as a
    // failed Result.
    runCatching {
        VixApiV5.redeemInvite(token, hwid, deviceLabel, null)
    }
}
