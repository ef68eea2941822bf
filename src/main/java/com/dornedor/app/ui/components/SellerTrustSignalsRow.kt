/*
 * Shows a seller's trust information as an optional new-seller note above a wrapping row of
 * pill-shaped chips. SellerTrustSignalsRow works out the chip list and the new-seller flag from
 * the signals, measured against one instant captured on first composition. It then lays out the
 * note and the chips. Each chip is drawn by TrustSignalPill, which picks its colours from the
 * signal kind and gets its icon from iconFor.
 */
package com.dornedor.app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CalendarToday
import androidx.compose.material.icons.filled.Group
import androidx.compose.material.icons.filled.Inventory2
import androidx.compose.material.icons.filled.ShoppingBag
import androidx.compose.material.icons.filled.Star
import androidx.compose.material.icons.filled.Verified
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.dornedor.app.domain.model.SellerTrustSignals
import com.dornedor.app.domain.model.TrustSignal
import com.dornedor.app.domain.model.TrustSignalKind
import com.dornedor.app.domain.model.displaySignals
import com.dornedor.app.domain.model.isNewSeller

import java.time.Instant

/**
 * Trust strip for a seller. When [isNewSeller] holds and [showNewSellerNote] is set, a
 * "new seller, here's what we know" note is shown above the signals.
 *
 * The signal chips come from [displaySignals]; nothing is rendered when there are no
 * chips and no note to show.
 */
@Composable
fun SellerTrustSignalsRow(
    signals: SellerTrustSignals,
    modifier: Modifier = Modifier,
    showNewSellerNote: Boolean = true,
) {
    // Remembered with no keys, so the instant is captured on first composition and stays fixed
    // through later recompositions, even when signals changes; both derived values below are
    // measured against this same instant.
    val now = remember { Instant.now() }
    // Recomputed only when signals changes by equality; an unchanged signals value reuses the
    // earlier list without calling displaySignals again.
    val chips = remember(signals) { signals.displaySignals(now) }
    val isNew = remember(signals) { signals.isNewSeller(now) }

    // Emits nothing at all, not even an empty Column, when there are no chips and the note would
    // not show, for example because the seller is not new or showNewSellerNote is false.
    if (chips.isEmpty() && !(showNewSellerNote && isNew)) return

    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(6.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        // Same condition as the guard above, so when chips are empty, reaching this point means
        // the note is shown.
        if (showNewSellerNote && isNew) {
            Text(
                text = "New seller — no reviews yet, but here’s what we know:",
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
        if (chips.isNotEmpty()) {
            // FlowRow wraps chips onto further lines when they overflow the width, with 6dp gaps
            // both between chips and between lines.
            FlowRow(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(6.dp),
                verticalArrangement = Arrangement.spacedBy(6.dp),
            ) {
                // Chips appear in the order displaySignals returned them.
                chips.forEach { signal -> TrustSignalPill(signal) }
            }
        }
    }
}

@Composable
private fun TrustSignalPill(signal: TrustSignal) {
    val isVerified = signal.kind == TrustSignalKind.VERIFIED
    // Only VERIFIED chips use fixed colours that ignore the theme; every other kind takes its
    // background, text and border from the current colour scheme.
    val bg = if (isVerified) Color(0xFFDCFCE7) else MaterialTheme.colorScheme.surfaceVariant
    val fg = if (isVerified) Color(0xFF15803D) else MaterialTheme.colorScheme.onSurfaceVariant
    val border = if (isVerified) Color(0xFFBBF7D0) else MaterialTheme.colorScheme.outlineVariant

    // A 999dp radius is clamped to half the pill's height, so the ends are fully rounded. Clipping
    // comes before background so the fill follows the shape, and the border uses the same shape.
    Row(
        modifier = Modifier
            .clip(RoundedCornerShape(999.dp))
            .background(bg)
            .border(1.dp, border, RoundedCornerShape(999.dp))
            .padding(horizontal = 8.dp, vertical = 3.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        Icon(
            imageVector = iconFor(signal.kind),
            contentDescription = null,
            modifier = Modifier.size(12.dp),
            tint = fg,
        )
        Spacer(Modifier.width(4.dp))
        Text(
            text = signal.label,
            style = MaterialTheme.typography.labelSmall,
            color = fg,
            fontWeight = FontWeight.Medium,
        )
    }
}

/**
 * As an expression with no else branch, this when must cover every TrustSignalKind, so a newly
 * added kind needs an icon here before the code compiles.
 */
private fun iconFor(kind: TrustSignalKind): ImageVector = when (kind) {
    TrustSignalKind.VERIFIED -> Icons.Filled.Verified
    TrustSignalKind.ACCOUNT_AGE -> Icons.Filled.CalendarToday
    TrustSignalKind.COMPLETED_SALES -> Icons.Filled.ShoppingBag
    TrustSignalKind.ACTIVE_LISTINGS -> Icons.Filled.Inventory2
    TrustSignalKind.FOLLOWERS -> Icons.Filled.Group
    TrustSignalKind.RATING -> Icons.Filled.Star
}
