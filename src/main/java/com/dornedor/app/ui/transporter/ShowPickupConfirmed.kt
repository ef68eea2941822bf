/*
 * Reports the outcome of a pickup hand-off and ends its busy state.
 */
package com.dornedor.app.ui.transporter

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState

suspend fun showPickupConfirmed(snackbar: SnackbarHostState, err: Throwable?, handoffBusy: MutableState<Boolean>) {
    // Reset before the suspending snackbar call.
    handoffBusy.value = false
    snackbar.showSnackbar(err?.message ?: "Pickup confirmed")
}
