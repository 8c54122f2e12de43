package com.belvetec.ang.enums

/** Kind of a stored server: a parsed share link, or a whole core config kept as it came. */
enum class EConfigType {
    VLESS,
    /**
     * CUSTOM servers start from their stored raw config, not from the item's fields.
     */
    CUSTOM,
}
