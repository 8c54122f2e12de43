package com.belvetec.ang.vix

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * Ghost is the only variant. A new value needs its own branch in JoinButton's when.
 */
enum class JoinButtonVariant { Ghost }

/** Full-width onboarding button; [JoinButtonVariant.Ghost] is a transparent one with a hairline border. */
@Composable
fun JoinButton(
    onClick: () -> Unit,
    enabled: Boolean,
    variant: JoinButtonVariant,
    modifier: Modifier = Modifier,
    content: @Composable RowScope.() -> Unit,
) {
    when (variant) {
        JoinButtonVariant.Ghost -> OutlinedButton(
            onClick = onClick,
            enabled = enabled,
            modifier = modifier,
            border = BorderStroke(1.0.dp, VixColors.Fg3),
            colors = ButtonDefaults.outlinedButtonColors(containerColor = Color.Transparent),
            content = content,
        )
    }
}
