/*
 * Turns an optional signed-in user into a stream of moderator flags and emits it into the caller's
 * collector until it completes.
 */
package com.dornedor.app.ui.marketplace

import com.dornedor.app.domain.model.isModerator
import com.google.firebase.auth.FirebaseUser
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map

internal class ModeratorFlowTransform(
    private val viewModel: ListingDetailViewModel,
) {
    suspend fun transform(collector: FlowCollector<Boolean>, user: FirebaseUser?) {
        // A null user or blank uid yields a single false, so the user repository is never queried.
        val uid = user?.uid?.takeIf { it.isNotBlank() }
        val flow = if (uid == null) {
            flowOf(false)
        } else {
            viewModel.userRepository.observeUser(uid).map { it?.isModerator == true }
        }
        collector.emitAll(flow)
    }
}
