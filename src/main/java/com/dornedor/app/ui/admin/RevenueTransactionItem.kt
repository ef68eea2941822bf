/*
 * Draws one revenue transaction as a card row. The left column takes the remaining width through
 * its weight, so the right column with the gross amount and the platform fee keeps its natural
 * width and stays right-aligned. Both amounts are passed through formatZmw.
 */
package com.dornedor.app.ui.admin

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.dornedor.app.util.formatZmw

/**
 * One revenue line: label, date and channel on the left; gross amount and platform fee on the
 * right.
 */
@Composable
fun RevenueTransactionItem(txn: RevenueTransaction, modifier: Modifier = Modifier) {
    Card(modifier.fillMaxWidth(), elevation = CardDefaults.cardElevation(1.dp)) {
        Row(
            Modifier.fillMaxWidth().padding(12.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Column(Modifier.weight(1f)) {
                // Held to one line and ellipsized, so a long label can't push the amounts off the
                // card.
                Text(
                    txn.label,
                    fontWeight = FontWeight.SemiBold,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                // Secondary line in the form "date · channel", using the channel's name as it
                // stands.
                Text(
                    "${txn.date} · ${txn.channel.name}",
                    style = MaterialTheme.typography.labelSmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
            Column(horizontalAlignment = Alignment.End) {
                Text(formatZmw(txn.amountZmw), style = MaterialTheme.typography.titleSmall)
                // The fee sits under the gross amount and is not subtracted from it here; both
                // values are shown as given.
                Text(
                    "Fee ${formatZmw(txn.platformFeeZmw)}",
                    style = MaterialTheme.typography.labelSmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
        }
    }
}
