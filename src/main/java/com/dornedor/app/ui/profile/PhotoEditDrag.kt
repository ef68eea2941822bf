/*
 * Feeds drag gestures into caller-owned horizontal and vertical position states, skipping gesture
 * handling entirely when no photo URL is given.
 */
package com.dornedor.app.ui.profile

import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.unit.Density

internal suspend fun PointerInputScope.handlePhotoEditDrag(
    photoUrl: String?,
    density: Density,
    posX: MutableState<Float>,
    posY: MutableState<Float>
) {
    if (photoUrl == null) return
    // Dragging pans the photo position, kept within 0..100 on each axis.
    detectDragGestures { change, dragAmount ->
        change.consume()
        // Converted to dp so pan speed does not depend on screen density.
        val xDp = with(density) { dragAmount.x.toDp() }.value
        val yDp = with(density) { dragAmount.y.toDp() }.value

        val sensitivity = 0.12f

        // The drag is subtracted: a 50 dp rightward drag lowers posX by 6, clamped at 0.
        posX.value = (posX.value - xDp * sensitivity).coerceIn(0f, 100f)
        posY.value = (posY.value - yDp * sensitivity).coerceIn(0f, 100f)
    }
}
