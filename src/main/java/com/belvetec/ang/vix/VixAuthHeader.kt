package com.belvetec.ang.vix

import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/**
 * `X-Vix-Auth` value binding a request to the signed-in account without sending its token:
 * `<unix seconds>.<hex HMAC-SHA256 of "<hwid>.<unix seconds>" keyed with the account JWT>`.
 */
object VixAuthHeader {

    /** Null when no account is signed in, so the header is left out. */
    fun compute(hwid: String): String? {
        val jwt = VixAuthState.jwt() ?: return null
        // Whole seconds, e.g. 12_345_678 ms → 12_345.
        val ts = System.currentTimeMillis() / 1000
        val mac = Mac.getInstance("HmacSHA256").apply { init(SecretKeySpec(jwt.toByteArray(), "HmacSHA256")) }
        // Each byte becomes two lowercase hex digits, so the 32-byte MAC always gives 64 chars.
        val sig = mac.doFinal("$hwid.$ts".toByteArray()).joinToString("") { "%02x".format(it) }
        return "$ts.$sig"
    }
}
