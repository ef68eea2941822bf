/*
 * Emits transporter statistics for the signed-in user, or a single null when there is no non-blank
 * uid. Each profile from observeUser is passed to TransporterStatsTransform, and transformLatest
 * cancels that work when a newer profile arrives.
 */
package com.dornedor.app.ui.dashboard

import com.google.firebase.auth.FirebaseUser

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.transformLatest

internal class TransporterStatsLatestTransform(private val model: DashboardViewModel) {
    suspend operator fun FlowCollector<Any?>.invoke(user: FirebaseUser?) {
                    val uid = user?.uid
                    val flow = if (!uid.isNullOrBlank()) {
                        model.userRepository.observeUser(uid)
                            .transformLatest { profile ->
                                with(TransporterStatsTransform(model, uid)) { invoke(profile) }
                            }
                    } else {
                        flowOf(null)
                    }
                    emitAll(flow)
                }
}
