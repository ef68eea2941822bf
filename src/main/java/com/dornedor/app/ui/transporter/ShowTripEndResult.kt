/*
 * Completes an end-trip request: clears the busy flag, then stops location sharing and confirms,
 * or reports the error.
 */
package com.dornedor.app.ui.transporter

import android.content.Context
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import com.dornedor.app.service.TripLocationService

suspend fun showTripEndResult(err: Throwable?, context: Context, snackbar: SnackbarHostState, tripBusy: MutableState<Boolean>) {
    // Released before showSnackbar suspends, so the trip controls free up right away.
    tripBusy.value = false
    if (err == null) {
        // The service stops only on success; if ending fails, live location keeps being shared.
        TripLocationService.stop(context)
        snackbar.showSnackbar("Trip ended")
    } else {
        snackbar.showSnackbar(err.message ?: "Could not end the trip")
    }
}
