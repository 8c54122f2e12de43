package com.belvetec.ang.vix

import android.util.Base64
import java.security.KeyFactory
import java.security.Signature
import java.security.spec.X509EncodedKeySpec

/**
 * Ed25519 check for the signed documents (version metadata, exclusions list).
 *
 * The trusted public key is embedded as the base64 of its raw 32 bytes and
 * wrapped into an X.509 SubjectPublicKeyInfo before use.
 *
 * Never throws: bad key, bad signature length or any provider failure
 * gives false.
 */
object VixEd25519 {

    /** Raw 32-byte Ed25519 public key of the signer, base64. */
    private const val TRUSTED_PUBLIC_KEY_B64 = "L/Wbgykdk+KLFqmWBMHCGEa/PHx+ik15ESpbjwBm3Hc="

    /** DER prefix of an Ed25519 SubjectPublicKeyInfo (OID 1.3.101.112); the raw key follows it. */
    private val X509_PREFIX = byteArrayOf(
        0x30, 0x2a, 0x30, 0x05, 0x06, 0x03, 0x2b, 0x65, 0x70, 0x03, 0x21, 0x00
    )

    /** True only when [signature] is a valid Ed25519 signature of [message] by the trusted key. */
    fun verify(message: ByteArray, signature: ByteArray): Boolean = try {
        // An Ed25519 signature is always 64 bytes; anything else is refused before the provider.
        if (signature.size != 64) {
            false
        } else {
            // The key is decoded on every call. A bad key throws and is caught as false.
            val raw = Base64.decode(TRUSTED_PUBLIC_KEY_B64, Base64.NO_WRAP)
            // If no provider offers Ed25519, getInstance throws and the result is false.
            val key = KeyFactory.getInstance("Ed25519")
                .generatePublic(X509EncodedKeySpec(X509_PREFIX + raw))
            Signature.getInstance("Ed25519").run {
                initVerify(key)
                update(message)
                verify(signature)
            }
        }
    } catch (_: Throwable) {
        false
    }
}
