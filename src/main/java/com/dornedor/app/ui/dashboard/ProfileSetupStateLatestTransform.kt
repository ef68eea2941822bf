/*
 * Produces the profile-setup home state for a signed-in user by combining the repository's user
 * record with the dismissed flag, which is re-read on each dismiss tick, through
 * ProfileSetupStateCombiner. Without a usable uid, a single default state is emitted.
 */
package com.dornedor.app.ui.dashboard

import com.google.firebase.auth.FirebaseUser
import com.dornedor.app.ui.profile.ProfileSetupHomeState

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf

internal class ProfileSetupStateLatestTransform(private val model: DashboardViewModel) {
    suspend operator fun FlowCollector<ProfileSetupHomeState>.invoke(user: FirebaseUser?) {
                    val uid = user?.uid
                    val flow = if (!uid.isNullOrBlank()) {
                        // combine emits only after both sources have emitted, so no state appears
                        // until profileSetupDismissTick emits at least once.
                        combine(
                            model.userRepository.observeUser(uid),
                            ProfileSetupStateFlow(model.profileSetupDismissTick, model, uid),
                            ProfileSetupStateCombiner(model)
                        )
                    } else {
                        flowOf(ProfileSetupHomeState())
                    }
                    emitAll(flow)
                }
}
