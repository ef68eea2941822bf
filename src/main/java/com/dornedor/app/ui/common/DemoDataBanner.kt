/*
 * Draws a full-width banner tinted with the theme's tertiary container color, showing a fixed
 * heading above a message that callers may replace.
 */
package com.dornedor.app.ui.common

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** Banner telling the user that the shown data is demo data. */
@Composable
fun DemoDataBanner(
    message: String = "Demo data — not connected to live records. Changes stay on this device only.",
    modifier: Modifier = Modifier,
) {
    // Background is applied before padding, so the tint also covers the padded area around both
    // texts.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .background(MaterialTheme.colorScheme.tertiaryContainer)
            .padding(horizontal = 16.dp, vertical = 10.dp),
    ) {
        // Only the body text below changes with the message parameter.
        Text(
            text = "Demo preview",
            style = MaterialTheme.typography.labelLarge,
            color = MaterialTheme.colorScheme.onTertiaryContainer,
        )
        // Uses the same on-container color as the heading so it stays readable on the tinted
        // background.
        Text(
            text = message,
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.onTertiaryContainer,
        )
    }
}
