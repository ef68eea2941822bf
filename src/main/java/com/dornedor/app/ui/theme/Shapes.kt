/*
 * Sets the Material 3 corner radii, from 8 dp for extraSmall up to 28 dp for extraLarge, which
 * DorneDorTheme passes to MaterialTheme.
 */
package com.dornedor.app.ui.theme

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Shapes
import androidx.compose.ui.unit.dp

val DorneDorShapes = Shapes(
    extraSmall = RoundedCornerShape(8.dp),
    small = RoundedCornerShape(12.dp),
    medium = RoundedCornerShape(16.dp),
    large = RoundedCornerShape(20.dp),
    extraLarge = RoundedCornerShape(28.dp),
)
