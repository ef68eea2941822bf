/*
 * Tracks how far a bottom bar is pushed off screen, as an animated offset from 0 (shown) to the
 * bar's measured height (hidden), and derives a matching upward shift for a top bar. The
 * nestedScrollConnection drives the offset from a child's scrolls and flings without consuming any
 * of them. Every offset change runs as a coroutine in the given scope. Until setBarHeightPx gets a
 * positive height, both scroll callbacks return early and nothing hides.
 */
package com.dornedor.app.ui.common

import androidx.compose.animation.core.Animatable
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.unit.Velocity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class HideOnScrollBottomBarState(private val scope: CoroutineScope) {

    private var topMaxOffsetPx: Float = 0f
    private val offsetPx = Animatable(0f)
    /**
     * Held in Compose state so readers of bottomBarHeightPx are notified when the measured height
     * changes.
     */
    private val bottomBarHeightState = mutableFloatStateOf(0f)
    private val maxOffsetPx: Float get() = bottomBarHeightState.floatValue
    private var hideEnabled: Boolean = true

    val offsetPxValue: Float get() = offsetPx.value

    /** Top bar slides up in proportion to how far the bottom bar is hidden. */
    val topOffsetPxValue: Float
        get() {
            if (maxOffsetPx <= 0f) return 0f
            // Negative, so the top bar moves up: an offset of 40 with a height of 80 gives t =
            // -0.5, and a 64 px top bar shifts by -32.
            val t = -(offsetPx.value / maxOffsetPx)
            return topMaxOffsetPx * t
        }

    val hiddenFraction: Float
        get() = if (maxOffsetPx > 0f) {
            (offsetPx.value / maxOffsetPx).coerceIn(0f, 1f)
        } else {
            0f
        }

    val bottomBarHeightPx: Float
        get() = bottomBarHeightState.floatValue

    fun setBarHeightPx(heightPx: Float) {
        if (heightPx <= 0f) return
        bottomBarHeightState.floatValue = heightPx
        // Keeps the offset inside the new range; an offset of 120 with a new height of 80 snaps to
        // 80.
        if (offsetPx.value > heightPx) {
            scope.launch { offsetPx.snapTo(heightPx) }
        }
    }

    /** Distance the top bar slides when the bottom bar is fully hidden. */
    fun setTopBarHeightPx(heightPx: Float) {
        if (heightPx < 0f) return
        topMaxOffsetPx = heightPx
    }

    fun showBottomBar() {
        scope.launch { offsetPx.animateTo(0f) }
    }

    fun setHideEnabled(enabled: Boolean) {
        // Repeating the current value does nothing, so the bar is not animated again.
        if (hideEnabled == enabled) return
        hideEnabled = enabled
        if (!enabled) {
            showBottomBar()
        }
    }

    private fun hideBottomBar() {
        scope.launch { offsetPx.animateTo(maxOffsetPx) }
    }

    internal suspend fun snapDelta(delta: Float) {
        // An upward scroll has a negative delta, so subtracting it raises the offset toward
        // hidden, and the clamp stops it at the bar height.
        val next = (offsetPx.value - delta).coerceIn(0f, maxOffsetPx)
        offsetPx.snapTo(next)
    }

    val nestedScrollConnection = object : NestedScrollConnection {
        // Upward scrolling hides the bar step by step; the scroll itself is never consumed.
        override fun onPreScroll(
            available: Offset,
            source: NestedScrollSource,
        ): Offset {
            if (maxOffsetPx <= 0f || !hideEnabled) return Offset.Zero
            val dy = available.y
            if (dy < 0f) {
                scope.launch { snapDelta(dy) }
            }
            return Offset.Zero
        }

        // A fast downward fling reveals the bar, any upward fling hides it.
        override suspend fun onPreFling(available: Velocity): Velocity {
            if (maxOffsetPx <= 0f || !hideEnabled) return Velocity.Zero
            when {
                available.y > FastDownFlingThresholdPxPerSec -> showBottomBar()
                available.y < 0f -> hideBottomBar()
            }
            return Velocity.Zero
        }
    }
}

/**
 * A downward fling at 1200 px/s is below this, so it neither shows nor hides the bar.
 */
private const val FastDownFlingThresholdPxPerSec = 1500f

@Composable
fun rememberHideOnScrollBottomBarState(): HideOnScrollBottomBarState {
    val scope = rememberCoroutineScope()
    // Keyed on the composition's scope, so a new state is built if that scope changes and launched
    // animations stay tied to it.
    return remember(scope) {
        HideOnScrollBottomBarState(scope)
    }
}
