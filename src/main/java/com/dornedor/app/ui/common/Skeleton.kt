/*
 * Draws placeholder shapes whose fill pulses while content loads. skeletonBoneColor runs an
 * endless transition that fades the theme's surfaceVariant between 35% and 60% alpha. SkeletonBox
 * clips a Box to a shape and fills it with that color.
 */
package com.dornedor.app.ui.common

import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.dp

@Composable
fun skeletonBoneColor(): Color {
    val transition = rememberInfiniteTransition(label = "skeleton")
    // With Reverse repeat, one full pulse takes 1800 ms: 900 ms up to 0.6, then 900 ms back down
    // to 0.35.
    val alpha by transition.animateFloat(
        initialValue = 0.35f,
        targetValue = 0.6f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = 900),
            repeatMode = RepeatMode.Reverse,
        ),
        label = "skeleton-alpha",
    )
    return MaterialTheme.colorScheme.surfaceVariant.copy(alpha = alpha)
}

@Composable
fun SkeletonBox(
    modifier: Modifier = Modifier,
    shape: Shape = RoundedCornerShape(12.dp),
    color: Color = skeletonBoneColor(),
) {
    Box(
        modifier = modifier
            .clip(shape)
            .background(color),
    )
}
