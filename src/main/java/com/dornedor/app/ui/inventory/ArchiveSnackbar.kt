/*
 * Reports the result of an archive or unarchive request: it closes the confirmation state first,
 * then shows an error or success snackbar.
 */
package com.dornedor.app.ui.inventory

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState

suspend fun showArchiveResultSnackbar(
    error: Throwable?,
    snackbarHostState: SnackbarHostState,
    willArchive: Boolean,
    onBack: () -> Unit,
    showArchiveConfirm: MutableState<Boolean>,
) {
    showArchiveConfirm.value = false
    if (error != null) {
        snackbarHostState.showSnackbar(error.message ?: "Could not update")
    } else {
        if (willArchive) {
            snackbarHostState.showSnackbar("Archived")
            // This runs only after showSnackbar returns, so the screen is left only once the
            // "Archived" snackbar is dismissed or times out.
            onBack()
        } else {
            snackbarHostState.showSnackbar("Unarchived")
        }
    }
}
