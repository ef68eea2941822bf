/*
 * Snackbar for a KYC submission result, with fixed success text when err is null.
 */
package com.dornedor.app.ui.kyc

import androidx.compose.material3.SnackbarHostState

private suspend fun showSubmitResultSnackbar(snackbar: SnackbarHostState, err: Throwable?) {
    val message = if (err == null) {
        "KYC submitted for review"
    } else {
        // An error with a null message shows empty text.
        err.message.orEmpty()
    }
    snackbar.showSnackbar(message)
}
