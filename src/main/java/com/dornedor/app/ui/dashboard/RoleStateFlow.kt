/*
 * Wraps a user flow so that collecting it yields one RoleState per user emission, through
 * RoleStateCollector.
 */
package com.dornedor.app.ui.dashboard

import com.dornedor.app.domain.model.User

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class RoleStateFlow(
    private val upstream: Flow<User?>
) : Flow<DashboardViewModel.RoleState> {
    override suspend fun collect(collector: FlowCollector<DashboardViewModel.RoleState>) {
        upstream.collect(RoleStateCollector(collector))
    }
}
