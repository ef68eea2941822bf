/*
 * Emits role flags for a signed-in user. With a non-blank uid, it follows the repository's user
 * record through RoleStateFlow. Otherwise it emits one RoleState with both flags false.
 */
package com.dornedor.app.ui.dashboard

import com.google.firebase.auth.FirebaseUser

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf

internal class RoleStateLatestTransform(private val model: DashboardViewModel) {
    suspend operator fun FlowCollector<DashboardViewModel.RoleState>.invoke(user: FirebaseUser?) {
                    val uid = user?.uid
                    // A null, empty or whitespace-only uid takes the all-false branch, so no
                    // repository lookup runs.
                    val flow = if (!uid.isNullOrBlank()) {
                        RoleStateFlow(model.userRepository.observeUser(uid))
                    } else {
                        flowOf(
                            DashboardViewModel.RoleState(
                                isSeller = false,
                                canAccessLogisticsHub = false
                            )
                        )
                    }
                    emitAll(flow)
                }
}
