/*
 * Adapts the tick flow into a Boolean flow: each upstream tick goes to ProfileSetupStateCollector,
 * which emits the current dismissed flag for uid.
 */
package com.dornedor.app.ui.dashboard

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class ProfileSetupStateFlow(
    private val upstream: Flow<Number>,
    private val model: DashboardViewModel,
    private val uid: String
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect(ProfileSetupStateCollector(collector, model, uid))
    }
}
