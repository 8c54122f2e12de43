package com.belvetec.ang.vix

import java.security.SecureRandom

/**
 * Credenciais efêmeras do SOCKS5 local: usuário e senha de 24 caracteres hex
 * e porta aleatória em [49152, 65535], geradas ao carregar o objeto e
 * substituídas a cada chamada de `regenerate()`.
 */
object VixSocksAuth {

    private val random = SecureRandom()

    /** Snapshot atômico das credenciais ativas — alterável num único step. */
    data class Snapshot(val username: String, val password: String, val port: Int)

    /**
     * Volatile lets readers see a fully built Snapshot. Use current() when the three values must
     * belong to the same snapshot.
     */
    @Volatile
    private var snapshot: Snapshot = Snapshot(
        username = randomHex(12),
        password = randomHex(12),
        port = 49152 + random.nextInt(16384)
    )

    /** Devolve o snapshot atual sem copiar 3 fields uma por uma. */
    fun current(): Snapshot = snapshot

    /**
     * Separate getter calls can read different snapshots if regenerate() runs between them.
     */
    fun getUsername(): String = snapshot.username
    fun getPassword(): String = snapshot.password
    fun getPort(): Int = snapshot.port

    /**
     * Gera novas credenciais e nova porta; cada chamada produz valores novos.
     */
    @Synchronized
    fun regenerate() {
        snapshot = Snapshot(
            username = randomHex(12),
            password = randomHex(12),
            port = 49152 + random.nextInt(16384) // [49152, 65535] (faixa dynamic IANA)
        )
    }

    private fun randomHex(length: Int): String {
        val buf = ByteArray(length)
        random.nextBytes(buf)
        // Each byte becomes two hex characters, so 12 bytes give 24 characters.
        return buf.joinToString("") { "%02x".format(it) }
    }
}
