package com.dornedor.app.ui.common

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource

/**
 * Drives the top bar's glass effect from accumulated nested scroll: negative consumed
 * scroll adds (capped at 140px), positive scroll subtracts (floored at 0).
 */
class ShellTopBarGlassState {
  /**
   * Snapshot state, so readers of glassFraction recompose as it changes.
   */
  private var scrollAccumPx by mutableFloatStateOf(0f)

  // 0f (opaque) .. 1f (full glass); saturates at 112px of accumulated scroll
  val glassFraction: Float
    get() = (scrollAccumPx / 112f).coerceIn(0f, 1f)

  fun reset() { scrollAccumPx = 0f }

  val nestedScrollConnection: NestedScrollConnection = object : NestedScrollConnection {
    override fun onPostScroll(consumed: Offset, available: Offset, source: NestedScrollSource): Offset {
      val d = consumed.y
      // The 140px cap sits 28px above the 112px saturation point, so after a long scroll the first
      // 28px scrolled back leave the glass fully on.
      if (d < 0f) scrollAccumPx = (scrollAccumPx + (-d)).coerceAtMost(140f)
      else if (d > 0f) scrollAccumPx = (scrollAccumPx - d).coerceAtLeast(0f)
      // This only observes and consumes none of the leftover scroll, so nested scrolling is
      // unaffected.
      return Offset.Zero
    }
  }
}
