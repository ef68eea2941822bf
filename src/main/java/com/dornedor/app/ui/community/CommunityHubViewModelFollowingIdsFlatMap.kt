/*
 * Maps the current Firebase user to the set of seller ids they follow, read from the follow
 * repository.
 */
package com.dornedor.app.ui.community

import com.google.firebase.auth.FirebaseUser

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf

internal class CommunityHubViewModelFollowingIdsFlatMap(
    private val model: CommunityHubViewModel
) : suspend (FlowCollector<Set<String>>, FirebaseUser?) -> Unit {
    // Without a signed-in user nobody is followed.
    override suspend fun invoke(collector: FlowCollector<Set<String>>, user: FirebaseUser?) {
        val uid = user?.uid ?: ""
        // A null user and an empty uid both land here, so observeFollowing never receives an empty
        // id.
        val flow = if (uid.isEmpty()) {
            flowOf(emptySet<String>())
        } else {
            model.followRepository.observeFollowing(uid)
        }
        collector.emitAll(flow)
    }
}
