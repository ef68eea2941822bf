/*
 * Wraps CircularProgressIndicator with a default size, the shared test tag used to find it in UI
 * tests, and a stroke width picked from the size.
 */
package com.dornedor.app.ui.common

import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.dornedor.app.testing.TestTags

/** The app's loading wheel, drawn on the current surface (primary colour unless [color] is given). */
@Composable
fun ZLoadingWheelOnSurface(
    modifier: Modifier = Modifier,
    size: Dp = 36.dp,
    color: Color = MaterialTheme.colorScheme.primary,
) {
    // The stroke is 2.dp below 28.dp and 3.dp from 28.dp up, so the default 36.dp wheel draws 3.dp
    // and a 24.dp wheel draws 2.dp.
    CircularProgressIndicator(
        modifier = modifier
            .size(size)
            .testTag(TestTags.ZLoadingWheel),
        color = color,
        strokeWidth = if (size < 28.dp) 2.dp else 3.dp,
    )
}
