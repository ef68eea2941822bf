/*
 * Logs the failure with its stack trace and emits a dashboard state that is not loading and
 * carries a fixed error message.
 */
package com.dornedor.app.ui.dashboard

import android.util.Log

import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<DashboardUiState>.emitCoreUiStateError(e: Throwable) {
    Log.e("DashboardViewModel", "dashboard aggregates failed", e)
    emit(
        DashboardUiState(
            "",
            isLoading = false,
            error = "Couldn't load your dashboard. Check your connection and try again.",
        ),
    )
}
