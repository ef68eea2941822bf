/*
 * Clears the pending status change and shows the update outcome, naming the new status through
 * purchaseStatusLabel when there is no error message.
 */
package com.dornedor.app.ui.orders

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState

internal suspend fun showStatusUpdateResult(
    snackbarHostState: SnackbarHostState,
    err: Throwable?,
    targetStatus: String,
    pendingStatusChange: MutableState<Pair<String, String>?>,
) {
    // Nulled first, as showSnackbar suspends until dismissed.
    pendingStatusChange.value = null
    snackbarHostState.showSnackbar(
        err?.message ?: "Order updated to ${purchaseStatusLabel(targetStatus)}",
    )
}
