/*
 * Finishes a quote acceptance by clearing the in-progress flag and the pending bid, then showing
 * success or the error's message.
 */
package com.dornedor.app.ui.transporter

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import com.dornedor.app.domain.model.TransportBid

suspend fun showQuoteAcceptResult(
    snackbar: SnackbarHostState,
    err: Throwable?,
    isAccepting: MutableState<Boolean>,
    acceptTarget: MutableState<TransportBid?>,
) {
    // Both resets happen before showSnackbar, which suspends until the snackbar is dismissed.
    isAccepting.value = false
    acceptTarget.value = null
    // A failure whose message is null shows a generic failure text, not the success text.
    snackbar.showSnackbar(
        if (err == null) "Quote accepted"
        else err.message ?: "Could not accept",
    )
}
