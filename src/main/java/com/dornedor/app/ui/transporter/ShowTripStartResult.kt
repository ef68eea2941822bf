/*
 * Completes a start-trip request: on success it starts TripLocationService for this request's id
 * and confirms; otherwise it shows the error.
 */
package com.dornedor.app.ui.transporter

import android.content.Context
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import com.dornedor.app.domain.model.TransportRequest
import com.dornedor.app.service.TripLocationService

suspend fun showTripStartResult(err: Throwable?, context: Context, request: TransportRequest, snackbar: SnackbarHostState, tripBusy: MutableState<Boolean>) {
    // Cleared on success and failure, before showSnackbar suspends until dismissal.
    tripBusy.value = false
    if (err == null) {
        // Location sharing starts only after success; a failure starts nothing.
        TripLocationService.start(context, request.id)
        snackbar.showSnackbar("Trip started — sharing live location")
    } else {
        // Falls back to a fixed text when the error carries no message.
        snackbar.showSnackbar(err.message ?: "Could not start the trip")
    }
}
