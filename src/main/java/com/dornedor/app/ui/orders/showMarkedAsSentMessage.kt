/*
 * Reports the result of marking an order as sent: the error's message, or else a confirmation.
 */
package com.dornedor.app.ui.orders

import androidx.compose.material3.SnackbarHostState

internal suspend fun showMarkedAsSentMessage(
    snackbarHostState: SnackbarHostState,
    err: Throwable?,
) {
    snackbarHostState.showSnackbar(
        err?.message ?: "Marked as sent — the seller will confirm receipt.",
    )
}
