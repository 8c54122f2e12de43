package com.belvetec.ang.extension

private const val DIVISOR = 1024.0

/** Bytes as a size with one decimal, e.g. 1_258_291 → "1.2 MB". */
fun Long.toTrafficString(): String {
    val units = arrayOf("B", "KB", "MB", "GB", "TB")
    var value = toDouble()
    var unit = 0
    // Stops at TB, so larger sizes stay in TB, e.g. 2048 TB.
    while (value >= DIVISOR && unit < units.lastIndex) {
        value /= DIVISOR
        unit++
    }
    // Under 1024 bytes the exact count is printed, e.g. 512 → "512 B". Locale.US keeps a dot as
    // the decimal mark.
    return if (unit == 0) "$this B" else String.format(java.util.Locale.US, "%.1f %s", value, units[unit])
}

/** Bytes per second as a rate, e.g. 1_258_291 → "1.2 MB/s". */
fun Long.toSpeedString(): String = toTrafficString() + "/s"
