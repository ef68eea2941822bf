/*
 * Draws a WhatsApp-style badge from built-in pieces: a box with a circular green background and
 * the Material phone icon centred on it in white.
 */
package com.dornedor.app.ui.auth

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Phone
import androidx.compose.material3.Icon
import androidx.compose.ui.Alignment
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp

private val WhatsAppGreen = Color(0xFF25D366)

/** The WhatsApp mark drawn in place: a white handset on the brand's green disc. */
@Composable
fun WhatsAppGlyph(
    size: Dp,
    contentDescription: String?,
    modifier: Modifier = Modifier,
) {
    // The description goes on the icon alone, so a null contentDescription leaves the whole glyph
    // silent to accessibility services.
    Box(
        modifier = modifier
            .size(size)
            .background(WhatsAppGreen, CircleShape),
        contentAlignment = Alignment.Center,
    ) {
        // The icon takes the full size and is then padded by a fifth of it on each side. At 40.dp,
        // 8.dp comes off each edge, so the handset fills the central 24.dp of the disc.
        Icon(
            imageVector = Icons.Filled.Phone,
            contentDescription = contentDescription,
            tint = Color.White,
            modifier = Modifier
                .size(size)
                .padding(size / 5),
        )
    }
}
