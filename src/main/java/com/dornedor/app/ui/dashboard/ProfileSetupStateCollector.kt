package com.dornedor.app.ui.dashboard

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.first

// Re-reads the checklist dismissed flag for the user every time the tick flow emits.
internal class ProfileSetupStateCollector(
    private val collector: FlowCollector<Boolean>,
    private val model: DashboardViewModel,
    private val uid: String
) : FlowCollector<Number> {
    /**
     * Each tick triggers a fresh read of the stored flag, so a dismiss shows up on the next tick.
     */
    override suspend fun emit(value: Number) {
            val dismissed = model.dataStorePrefs.isProfileSetupChecklistDismissed(uid).first()
            collector.emit(dismissed)
    }
}
