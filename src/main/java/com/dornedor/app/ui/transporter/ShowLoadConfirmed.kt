/*
 * Reports the outcome of a load hand-off and ends its busy state.
 */
package com.dornedor.app.ui.transporter

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState

suspend fun showLoadConfirmed(snackbar: SnackbarHostState, err: Throwable?, handoffBusy: MutableState<Boolean>) {
    // Reset before the snackbar, which suspends until dismissed.
    handoffBusy.value = false
    snackbar.showSnackbar(err?.message ?: "Load confirmed — ask for the pickup code")
}
