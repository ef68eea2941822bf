/*
 * Closes the cancel confirmation and shows the cancel outcome in a snackbar.
 */
package com.dornedor.app.ui.orders

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState

internal suspend fun showCancelResult(
    snackbarHostState: SnackbarHostState,
    err: Throwable?,
    showCancelConfirm: MutableState<Boolean>,
) {
    // Set before showSnackbar, which suspends until the snackbar is dismissed.
    showCancelConfirm.value = false
    snackbarHostState.showSnackbar(err?.message ?: "Order cancelled")
}
