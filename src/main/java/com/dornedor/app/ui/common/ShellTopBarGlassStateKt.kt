@file:JvmName("ShellTopBarGlassStateKt")

package com.dornedor.app.ui.common

import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.ime
import androidx.compose.runtime.Composable
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** Height of the active tab's top bar, for content clearance. */
val LocalShellTopBarHeight = compositionLocalOf { 0.dp }
/**
 * Reads 0.dp when no value is provided above.
 */
@Composable
fun shellTopBarHeight(): Dp = LocalShellTopBarHeight.current

/** Height of the bottom navigation bar, usable as scroll-area bottom padding. */
val LocalShellBottomNavHeight = compositionLocalOf { 0.dp }
@Composable
fun shellBottomNavHeight(): Dp = LocalShellBottomNavHeight.current

/** Default content padding that keeps scrolling lists clear of the bottom navigation bar. */
@Composable
fun shellBottomContentPadding(extra: Dp = 0.dp): Dp {
  // Nav-bar clearance minus the IME inset, never negative, plus [extra].
  val density = LocalDensity.current
  // The inset is given in px and is converted with the current density so it can be subtracted
  // from a Dp.
  val imeBottom = with(density) { WindowInsets.ime.getBottom(this).toDp() }
  val pill = shellBottomNavHeight()
  // Example: 80dp nav with a 300dp keyboard open gives 0dp plus extra; with the keyboard closed,
  // 80dp plus extra.
  return (pill - imeBottom).coerceAtLeast(0.dp) + extra
}

/** Bottom-nav visibility provided to content screens; null when none is provided. */
val LocalShellBottomNavVisibility = compositionLocalOf<ShellBottomNavVisibility?> { null }

/** Remember a [ShellBottomNavVisibility] scoped to a screen's lifetime. Provide via
 *  `CompositionLocalProvider(LocalShellBottomNavVisibility provides vis)`. */
@Composable
fun rememberShellBottomNavVisibility(): ShellBottomNavVisibility = remember { ShellBottomNavVisibility() }

/** Signal value that changes when the active tab is re-selected; screens can observe it. */
val LocalTabReselectSignal = compositionLocalOf { 0 }

/**
 * Remembered per call site, so accumulated scroll survives recomposition and restarts at zero only
 * when this leaves composition or reset() is called.
 */
@Composable
fun rememberShellTopBarGlassState(): ShellTopBarGlassState = remember { ShellTopBarGlassState() }
