package com.dornedor.app.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.layout
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** Amber used for filled stars. */
private val StarAmber = Color(0xFFFBBF24)

/**
 * A row of star icons that fills by [value] (0–[starCount]).
 *
 * Accepts fractional values so partial ratings render with
 * pixel-proportional precision.
 *
 * Each star is drawn as two overlapping filled stars:
 *  - A grey base (the empty/track shade) drawn at full width.
 *  - An amber fill clipped horizontally to [(value - starIndex).coerceIn(0,1)]
 *    of the star's drawn width.
 *
 * @param value      Rating in the range 0 to [starCount] (inclusive).  Values
 *                   outside this range are clamped.
 * @param modifier   Applied to the [Row].
 * @param starCount  Number of stars in the bar (default 5).
 * @param size       Height/width of each star icon.  Defaults to 20.dp.
 * @param spacing    Gap between stars.  Defaults to 2.dp.
 */
@Composable
fun RatingStarsBar(
    value: Float,
    modifier: Modifier = Modifier,
    starCount: Int = 5,
    size: Dp = 20.dp,
    spacing: Dp = 2.dp,
) {
    // Clamping keeps every star's fill within 0..1 and makes the label report the drawn value
    // rather than the raw input.
    val clamped = value.coerceIn(0f, starCount.toFloat())
    val a11yLabel = "%.1f out of %d stars".format(clamped, starCount)
    Row(
        modifier = modifier.semantics { contentDescription = a11yLabel },
        horizontalArrangement = Arrangement.spacedBy(spacing),
        verticalAlignment = Alignment.Top,
    ) {
        for (i in 0 until starCount) {
            // Example: clamped 3.4 gives stars 0–2 fill 1, star 3 about 0.4, star 4 fill 0.
            val fill = (clamped - i).coerceIn(0f, 1f)
            FractionalStar(fill = fill, size = size)
        }
    }
}

/**
 * One star with fractional fill.
 *
 * Technique: two [Icon]s drawn at exactly [size]×[size] dp.
 * - Bottom icon: grey tint (empty/track).
 * - Top icon: amber tint, wrapped in [Box] with [clipToBounds] and a custom
 *   [layout] that reports only (size × fill) width so the parent clips at
 *   the correct proportion.
 */
@Composable
private fun FractionalStar(fill: Float, size: Dp) {
    // TopStart stacks the amber layer over the grey base from the same corner, so the fill lines
    // up with the track.
    Box(contentAlignment = Alignment.TopStart) {
        // Empty star
        Icon(
            imageVector = Icons.Filled.Star,
            contentDescription = null,
            modifier = Modifier.iconSize(size),
            tint = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.20f),
        )
        // Fill clipped to fill fraction
        if (fill > 0f) {
            // Skipped when fill is 0, so empty stars draw only the grey base.
            Box(
                modifier = Modifier
                    .clipToBounds()
                    .layout { measurable, constraints ->
                        // Measure the child at full size, then report only the
                        // fraction width to the parent so clipToBounds cuts there.
                        val placeable = measurable.measure(constraints)
                        // Truncates toward zero. Example: 40 px star at fill 0.4 gives 16 px; a
                        // very small fill can round to 0 px.
                        val clipWidth = (placeable.width * fill).toInt()
                        layout(clipWidth, placeable.height) {
                            // In left-to-right layouts the icon starts at the clip's left edge, so
                            // the visible part is the star's left portion.
                            placeable.placeRelative(0, 0)
                        }
                    },
                contentAlignment = Alignment.TopStart,
            ) {
                Icon(
                    imageVector = Icons.Filled.Star,
                    contentDescription = null,
                    modifier = Modifier.iconSize(size),
                    tint = StarAmber,
                )
            }
        }
    }
}

/**
 * Fixed constraints ignore what the parent offers, so both layers always measure exactly size ×
 * size px and the clip fraction applies to the full star.
 */
private fun Modifier.iconSize(size: Dp): Modifier = this.then(
    Modifier.layout { measurable, _ ->
        val px = size.roundToPx()
        val placeable = measurable.measure(
            Constraints.fixed(px, px)
        )
        layout(placeable.width, placeable.height) {
            placeable.placeRelative(0, 0)
        }
    }
)
