/*
 * Shows the required-title message and suspends the caller until that snackbar is dismissed.
 */
package com.dornedor.app.ui.auctions

import androidx.compose.material3.SnackbarHostState

internal suspend fun showTitleRequiredSnackbar(snackbarHostState: SnackbarHostState) {
    snackbarHostState.showSnackbar("Title is required")
}
