/*
 * Pointer-input handler that reacts to a tap anywhere in its region by hiding the software
 * keyboard, if there is one, and then clearing focus.
 */
package com.dornedor.app.navigation

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.platform.SoftwareKeyboardController

suspend fun PointerInputScope.detectTapToClearFocus(
    keyboardController: SoftwareKeyboardController?,
    focusManager: FocusManager,
) {
    detectTapGestures(
        onTap = {
            keyboardController?.hide()
            focusManager.clearFocus()
        },
    )
}
