/*
 * Maps the current Firebase user to the set of ids that user has blocked, as reported by the
 * moderation repository.
 */
package com.dornedor.app.ui.community

import com.google.firebase.auth.FirebaseUser

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

internal class CommunityHubViewModelBlockedUsersFlatMap(
    private val model: CommunityHubViewModel
) : suspend (FlowCollector<Set<String>>, FirebaseUser?) -> Unit {
    // A signed-out user is looked up with an empty id.
    override suspend fun invoke(collector: FlowCollector<Set<String>>, user: FirebaseUser?) {
        val flow = model.moderationRepository.observeBlockedUsers(user?.uid ?: "")
        // Stays suspended until the repository flow completes, relaying each set it emits.
        collector.emitAll(flow)
    }
}
