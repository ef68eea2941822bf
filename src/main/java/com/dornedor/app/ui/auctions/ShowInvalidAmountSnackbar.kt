/*
 * Shows a fixed snackbar asking the user for a valid amount.
 */
package com.dornedor.app.ui.auctions

import androidx.compose.material3.SnackbarHostState

suspend fun showInvalidAmountSnackbar(snackbar: SnackbarHostState) {
    snackbar.showSnackbar("Enter a valid amount")
}
