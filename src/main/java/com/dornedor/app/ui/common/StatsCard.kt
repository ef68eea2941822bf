/*
 * Renders one statistic as a Material 3 card. A header row pairs a primary-tinted icon with a
 * one-line title, and a bold one-line value sits below it. A coloured trend line is added only
 * when a change figure is passed. The caller formats the value string; the card formats only the
 * change number.
 */
package com.dornedor.app.ui.common

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import java.util.Locale

/**
 * KPI card: icon and title, the value, and an optional change in percent (arrow up when
 * [isPositive], down otherwise).
 */
@Composable
fun StatsCard(
    title: String,
    value: String,
    icon: ImageVector,
    modifier: Modifier = Modifier,
    change: Float? = null,
    isPositive: Boolean = true,
) {
    // fillMaxWidth is chained after the caller's modifier, so the card fills whatever width the
    // caller's earlier constraints leave it.
    Card(
        modifier = modifier.fillMaxWidth(),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceContainer),
    ) {
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(6.dp),
        ) {
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // The icon has no content description because the title next to it already names
                // the statistic for accessibility services.
                Icon(
                    imageVector = icon,
                    contentDescription = null,
                    modifier = Modifier.size(20.dp),
                    tint = MaterialTheme.colorScheme.primary,
                )
                // Titles are kept to one line; longer titles are cut with an ellipsis instead of
                // wrapping and growing the card.
                Text(
                    text = title,
                    style = MaterialTheme.typography.labelMedium,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
            }
            // The value is shown exactly as passed and is also cut to one line with an ellipsis
            // when too long.
            Text(
                text = value,
                style = MaterialTheme.typography.titleLarge,
                fontWeight = FontWeight.Bold,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            // A null change removes the trend line entirely, while 0f still shows it as "0.0%".
            if (change != null) {
                // Locale.US fixes the decimal point whatever the device locale, %.1f rounds to one
                // decimal and %% prints a literal percent sign, so 12.345f gives "12.3%". The
                // arrow and colour come only from isPositive, and the number keeps its own sign,
                // so -3f with isPositive = false shows "▼ -3.0%".
                Text(
                    text = (if (isPositive) "▲ " else "▼ ") + String.format(Locale.US, "%.1f%%", change),
                    style = MaterialTheme.typography.labelSmall,
                    color = if (isPositive) MaterialTheme.colorScheme.secondary else MaterialTheme.colorScheme.error,
                )
            }
        }
    }
}
