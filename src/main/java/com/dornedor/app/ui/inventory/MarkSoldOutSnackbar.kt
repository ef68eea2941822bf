/*
 * Closes the sold-out confirmation, then shows the error's message, a generic text if it has none,
 * or a success message.
 */
package com.dornedor.app.ui.inventory

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState

suspend fun showMarkedSoldOutSnackbar(
    snackbarHostState: SnackbarHostState,
    error: Throwable?,
    showSoldOutConfirm: MutableState<Boolean>,
) {
    showSoldOutConfirm.value = false
    val message = if (error != null) error.message ?: "Could not update" else "Marked sold out"
    snackbarHostState.showSnackbar(message)
}
