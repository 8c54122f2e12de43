package com.belvetec.ang.vix.ui

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp

/** Design tokens of the onboarding screens' Compose parts. */
object VixOnbTheme {
    /** Size scale: every dp and sp of the onboarding components is multiplied by it. */
    const val sTokens: Float = 1f

    val obTheme = ObTheme(uiFontFamily = FontFamily.Default)

    class ObTheme(val uiFontFamily: FontFamily)
}

object VixTypography {
    val ObLabel = TextStyle(fontWeight = FontWeight.Bold, letterSpacing = 1.2.sp)
    val TerminalUi = TextStyle(fontFamily = FontFamily.Monospace)
    val Body = TextStyle(fontWeight = FontWeight.Normal)
    val TerminalWeight = FontWeight.Medium
}

object VixSize {
    /** [size] sp scaled by [s]. */
    fun font(s: Float, size: Int): TextUnit = (size * s).sp
}
