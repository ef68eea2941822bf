/*
 * Closes the review dialog, then reports in a snackbar whether the review submission failed or
 * succeeded.
 */
package com.dornedor.app.ui.orders

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState

internal suspend fun finishReviewSubmission(
    err: Throwable?,
    snackbarHostState: SnackbarHostState,
    showReviewDialog: MutableState<Boolean>,
) {
    // Cleared first because showSnackbar suspends until the snackbar is dismissed.
    showReviewDialog.value = false
    if (err != null) {
        snackbarHostState.showSnackbar(err.message ?: "Could not submit review")
    } else {
        snackbarHostState.showSnackbar("Thanks for your review")
    }
}
