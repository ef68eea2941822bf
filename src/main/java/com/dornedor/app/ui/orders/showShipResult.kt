/*
 * Closes the ship dialog and shows the shipping outcome in a snackbar.
 */
package com.dornedor.app.ui.orders

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState

internal suspend fun showShipResult(
    snackbarHostState: SnackbarHostState,
    err: Throwable?,
    showShipDialog: MutableState<Boolean>,
) {
    // Done before showSnackbar, which suspends until the snackbar goes away.
    showShipDialog.value = false
    snackbarHostState.showSnackbar(err?.message ?: "Order marked as shipped")
}
