/*
 * Renders a Compose column for choosing among saved account slots: a small title, then one
 * full-width ghost JoinButton per slot that calls onPick with that slot. Every size is multiplied
 * by the theme factor s. The button text uses terminal typography when the theme's UI font is
 * monospace and body typography otherwise.
 */
package com.belvetec.ang.vix

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belvetec.ang.R

/** Lists the saved account slots, oldest activity first. */
@Composable
internal fun VixOnboardingActivity.renderAccountPicker(
    slots: List<VixAccountSlots.Slot>,
    onPick: (VixAccountSlots.Slot) -> Unit,
) {
    val s = com.belvetec.ang.vix.ui.VixOnbTheme.sTokens
    val ob = com.belvetec.ang.vix.ui.VixOnbTheme.obTheme
    // sortedBy returns a new list, so the caller's list is left as it was, and slots with equal
    // lastActiveMs keep their input order.
    val sortedSlots = slots.sortedBy { it.lastActiveMs }
    Column {
        Text(
            text = getString(R.string.vix_onb_account_multi_title),
            style = com.belvetec.ang.vix.ui.VixTypography.ObLabel,
            fontSize = (12f * s).sp,
            color = VixColors.Fg3,
            textAlign = TextAlign.Start,
        )
        Spacer(Modifier.height((8 * s).dp))
        // With an empty slots list only the title and the two spacers are drawn.
        sortedSlots.forEachIndexed { idx, slot ->
            val label = slot.ownerEmail.ifEmpty {
                getString(R.string.vix_onb_account_unknown)
            }
            JoinButton(
                onClick = { onPick(slot) },
                enabled = true,
                variant = JoinButtonVariant.Ghost,
                modifier = Modifier.fillMaxWidth(),
            ) {
                Text(
                    text = "→  ${label.uppercase()}",
                    fontFamily = ob.uiFontFamily,
                    style = if (ob.uiFontFamily == FontFamily.Monospace) {
                        com.belvetec.ang.vix.ui.VixTypography.TerminalUi
                    } else {
                        com.belvetec.ang.vix.ui.VixTypography.Body
                    },
                    fontSize = com.belvetec.ang.vix.ui.VixSize.font(s, 12),
                    fontWeight = if (ob.uiFontFamily == FontFamily.Monospace) com.belvetec.ang.vix.ui.VixTypography.TerminalWeight else FontWeight.Normal,
                    color = VixColors.Glass88,
                )
            }
            // Gaps go only between buttons: three slots give two gaps, and a single slot gives
            // none.
            if (idx < sortedSlots.lastIndex) {
                Spacer(Modifier.height((6 * s).dp))
            }
        }
        Spacer(Modifier.height((8 * s).dp))
    }
}
