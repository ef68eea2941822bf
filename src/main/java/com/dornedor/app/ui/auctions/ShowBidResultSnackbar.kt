/*
 * Reports a bid attempt's outcome in a snackbar and clears the input only when there is no error.
 */
package com.dornedor.app.ui.auctions

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState

suspend fun showBidResultSnackbar(
    snackbar: SnackbarHostState,
    err: Throwable?,
    bidText: MutableState<String>,
) {
    val msg =
        if (err == null) {
            "Bid placed — you're the highest bidder"
        } else {
            err.message ?: "Could not place bid. Try again."
        }
    snackbar.showSnackbar(msg)
    // showSnackbar suspends until the snackbar is dismissed, so the input clears only after that.
    if (err == null) bidText.value = ""
}
