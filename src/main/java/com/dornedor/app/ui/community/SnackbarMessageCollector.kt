/*
 * Shows each collected string as a snackbar; showSnackbar suspends until that snackbar is
 * dismissed, so messages appear one at a time.
 */
package com.dornedor.app.ui.community

import androidx.compose.material3.SnackbarHostState
import kotlinx.coroutines.flow.FlowCollector

private class SnackbarMessageCollector(private val snackbarHostState: SnackbarHostState) : FlowCollector<String> {
    override suspend fun emit(message: String) {
        snackbarHostState.showSnackbar(message = message)
    }
}
