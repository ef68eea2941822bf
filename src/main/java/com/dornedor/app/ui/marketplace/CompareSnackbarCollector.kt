/*
 * Shows each collected string as a snackbar; emit suspends until that snackbar is dismissed, so
 * messages appear one at a time.
 */
package com.dornedor.app.ui.marketplace

import androidx.compose.material3.SnackbarHostState
import kotlinx.coroutines.flow.FlowCollector

private class CompareSnackbarCollector(
    private val snackbarHostState: SnackbarHostState,
) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        snackbarHostState.showSnackbar(value)
    }
}
