/*
 * Shows the caller's missing-details message as a snackbar, unchanged.
 */
package com.dornedor.app.ui.kyc

import androidx.compose.material3.SnackbarHostState

private suspend fun showMissingSnackbar(snackbar: SnackbarHostState, missing: String) {
    snackbar.showSnackbar(missing)
}
