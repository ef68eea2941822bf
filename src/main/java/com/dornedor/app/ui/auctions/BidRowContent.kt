/*
 * Renders one bid, stored as a loosely typed map, as a full-width row. The left column shows the
 * bidder name and, if present, a timestamp. The right side shows the amount formatted in the
 * auction's currency.
 */
package com.dornedor.app.ui.auctions

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.dornedor.app.domain.model.Auction

class BidRowContent(private val auction: Auction, private val bid: Map<String, Any?>) {
    @Composable
    fun ColumnScope.Content() {
        Row(
            Modifier.fillMaxWidth().padding(12.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top,
        ) {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // A missing, null or blank name falls back to the fixed label.
                Text(
                    bid["bidderName"]?.toString()?.takeIf { it.isNotBlank() } ?: "Bidder",
                    fontWeight = FontWeight.SemiBold,
                )
                val t = formatBidTimestamp(bid["createdAt"])
                // An empty or blank formatted timestamp leaves out the second line.
                if (t.isNotBlank()) {
                    Text(t, style = MaterialTheme.typography.labelSmall)
                }
            }
            // A numeric value is used directly; anything else is parsed from its string form. For
            // example, "12.50" gives 12.5. A missing key becomes "null", and text such as "abc"
            // also fails to parse, so both show as 0.0.
            val amt = (bid["amount"] as? Number)?.toDouble() ?: bid["amount"].toString().toDoubleOrNull() ?: 0.0
            Text(
                formatAuctionMoney(auction.currency, amt),
                style = MaterialTheme.typography.titleSmall,
            )
        }
    }
}
