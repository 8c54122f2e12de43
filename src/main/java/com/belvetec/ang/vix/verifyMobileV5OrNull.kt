package com.belvetec.ang.vix

import android.util.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Verifies the email OTP with this device's HWID; null if the call throws.
 */
internal suspend fun verifyMobileV5OrNull(email: String, code: String): VixApiV5.VerifyResult? =
    withContext(Dispatchers.IO) {
        try {
            // The HWID is read on the IO dispatcher together with the network call.
            VixApiV5.verifyMobileV5(email, code, HwidProvider.get())
        } catch (t: Throwable) {
            Log.w("VixOnboarding", "verify-v5 threw: ${t.message}")
            // Null means the call threw; a server-side rejection comes back as a non-null result.
            null
        }
    }
