/*
 * Reports the outcome of a delivery hand-off and ends its busy state.
 */
package com.dornedor.app.ui.transporter

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState

suspend fun showDeliveryConfirmed(snackbar: SnackbarHostState, err: Throwable?, handoffBusy: MutableState<Boolean>) {
    // Cleared first, because showSnackbar suspends until the snackbar is dismissed.
    handoffBusy.value = false
    snackbar.showSnackbar(err?.message ?: "Delivery confirmed — load complete")
}
