/*
 * Shows a fixed snackbar saying guided ID verification isn't available yet, suspending until
 * dismissed.
 */
package com.dornedor.app.ui.kyc

import androidx.compose.material3.SnackbarHostState

private suspend fun showComingSoonSnackbar(snackbar: SnackbarHostState) {
    snackbar.showSnackbar(
        "Guided ID verification is coming soon. For now, fill in the details below and submit for review.",
    )
}
