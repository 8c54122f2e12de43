package com.belvetec.ang.vix

import androidx.compose.ui.graphics.Color

/** Colour tokens of the onboarding screens' Compose parts. */
object VixColors {
    /** Tertiary foreground: captions and section labels. */
    val Fg3 = Color(0xFF8890B0)
    /** Glass white at 88 % for text on dark buttons. */
    val Glass88 = Color(0xE0FFFFFF)
}
