/*
 * Asks for a star rating and review text, suspending until the snackbar is dismissed.
 */
package com.dornedor.app.ui.orders

import androidx.compose.material3.SnackbarHostState

internal suspend fun showReviewValidationMessage(snackbarHostState: SnackbarHostState) {
    snackbarHostState.showSnackbar("Pick a star rating and write a short review")
}
