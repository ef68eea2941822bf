/*
 * Shows the invalid starting price message and suspends the caller until that snackbar is
 * dismissed.
 */
package com.dornedor.app.ui.auctions

import androidx.compose.material3.SnackbarHostState

internal suspend fun showInvalidPriceSnackbar(snackbarHostState: SnackbarHostState) {
    snackbarHostState.showSnackbar("Enter a valid starting price")
}
