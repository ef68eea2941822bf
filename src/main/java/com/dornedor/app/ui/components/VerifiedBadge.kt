/*
 * Draws a verified marker in three forms: a bare icon, a pill-shaped chip with a text label, and
 * an icon inside a circular overlay. Each composable returns before emitting anything when
 * verified is false, so callers can place them unconditionally and get no layout space for
 * unverified items. All three take their colors from the private constants at the end and expose
 * the same spoken description.
 */
package com.dornedor.app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Verified
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Compact verified check for avatars, lists, and detail headers.
 * Hidden when [verified] is false.
 *
 * TalkBack: announced as "Verified seller".
 */
@Composable
fun VerifiedBadgeIcon(
    verified: Boolean,
    modifier: Modifier = Modifier,
    size: Dp = 16.dp,
) {
    // Returning here emits no nodes at all, so the modifier passed in is never applied and takes
    // up no space.
    if (!verified) return
    Icon(
        imageVector = Icons.Filled.Verified,
        contentDescription = "Verified seller",
        modifier = modifier
            .size(size)
            .semantics { contentDescription = "Verified seller" },
        tint = VerifiedGreenFg,
    )
}

/**
 * Small “Verified” chip (icon + label). No-op when [verified] is false.
 */
@Composable
fun VerifiedBadge(
    verified: Boolean,
    modifier: Modifier = Modifier,
    label: String = "Verified",
) {
    if (!verified) return
    // Clip comes before background so the fill follows the rounded shape, and the 999.dp radius is
    // larger than half of any realistic chip height, which turns both ends into full semicircles.
    // Padding comes after border so the outline sits on the outer edge. The semantics description
    // covers the whole chip, whatever label is passed.
    Row(
        modifier = modifier
            .clip(RoundedCornerShape(999.dp))
            .background(VerifiedGreenBg)
            .border(1.dp, VerifiedGreenBorder, RoundedCornerShape(999.dp))
            .padding(horizontal = 8.dp, vertical = 3.dp)
            .semantics { contentDescription = "Verified seller" },
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The description is null because the enclosing Row already carries one, so the chip is
        // announced once rather than twice.
        Icon(
            imageVector = Icons.Filled.Verified,
            contentDescription = null,
            modifier = Modifier.size(12.dp),
            tint = VerifiedGreenFg,
        )
        Spacer(Modifier.width(4.dp))
        Text(
            text = label,
            style = MaterialTheme.typography.labelSmall,
            color = VerifiedGreenFg,
            fontWeight = FontWeight.Medium,
        )
    }
}

/**
 * Inscribed check in a white circle, for avatar overlays. No-op when [verified] is false.
 */
@Composable
fun VerifiedBadgeOverlay(
    verified: Boolean,
    modifier: Modifier = Modifier,
    size: Dp = 22.dp,
) {
    if (!verified) return
    // The Row wraps its content, and the 2.dp padding on each side adds 4.dp in each direction.
    // The icon is therefore sized at size minus 4.dp, so with the default of 22.dp it draws 18.dp
    // and the whole circle comes out at 22.dp.
    Row(
        modifier = modifier
            .clip(CircleShape)
            .background(Color.White.copy(alpha = 0.92f))
            .border(1.dp, VerifiedGreenBorder, CircleShape)
            .padding(2.dp)
            .semantics { contentDescription = "Verified seller" },
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(
            imageVector = Icons.Filled.Verified,
            contentDescription = null,
            modifier = Modifier.size(size - 4.dp),
            tint = VerifiedGreenFg,
        )
    }
}

/**
 * VerifiedGreenFg tints the icons and the label, VerifiedGreenBg fills the chip, and
 * VerifiedGreenBorder outlines both the chip and the overlay.
 */
private val VerifiedGreenBg = Color(0xFFDCFCE7)
private val VerifiedGreenFg = Color(0xFF15803D)
private val VerifiedGreenBorder = Color(0xFFBBF7D0)
