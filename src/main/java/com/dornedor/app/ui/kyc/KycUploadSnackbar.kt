/*
 * Snackbar saying the labelled document's upload flow isn't available yet.
 */
package com.dornedor.app.ui.kyc

import androidx.compose.material3.SnackbarHostState

private suspend fun showUploadSnackbar(snackbar: SnackbarHostState, label: String) {
    snackbar.showSnackbar(
        "$label upload flow will open in the next KYC release",
    )
}
