package com.dornedor.app.ui.common

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** Width from which wider layouts are used. */
val MediumWidthBreakpoint: Dp = 600.dp

/** Shared max content width for vertically scrolling surfaces. */
val authContentMaxWidth: Dp = 480.dp

/** True when the screen is narrower or shorter than the given minimums. */
@Composable
fun isCompactDevice(minWidth: Dp = 400.dp, minHeight: Dp = 720.dp): Boolean {
    val cfg = LocalConfiguration.current
    // Either dimension suffices: a 411x700 dp screen is compact because 700 is under 720.
    return cfg.screenWidthDp.dp < minWidth || cfg.screenHeightDp.dp < minHeight
}

/** True when the screen is at least [minWidth] wide. */
@Composable
fun isWideDevice(minWidth: Dp = MediumWidthBreakpoint): Boolean {
    val cfg = LocalConfiguration.current
    // Inclusive bound: exactly 600 dp counts as wide, unlike the strict check above.
    return cfg.screenWidthDp.dp >= minWidth
}
