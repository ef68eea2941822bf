/*
 * Maps each user emission to a RoleState of two access flags and forwards it downstream.
 */
package com.dornedor.app.ui.dashboard

import com.dornedor.app.domain.model.User
import com.dornedor.app.domain.model.canAccessLogisticsHub
import com.dornedor.app.domain.model.canAccessSellerTools

import kotlinx.coroutines.flow.FlowCollector

internal class RoleStateCollector(
    private val collector: FlowCollector<DashboardViewModel.RoleState>
) : FlowCollector<User?> {
    /**
     * A null user yields false for both flags, since the == true comparison turns each nullable
     * result into a plain Boolean.
     */
    override suspend fun emit(value: User?) { val state = DashboardViewModel.RoleState(
                isSeller = value?.canAccessSellerTools() == true,
                canAccessLogisticsHub = value?.canAccessLogisticsHub() == true
            )
            collector.emit(state) }
}
