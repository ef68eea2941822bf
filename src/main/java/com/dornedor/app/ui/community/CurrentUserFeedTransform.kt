/*
 * Turns the current user into a feed flow: with no user it emits a single empty list, otherwise it
 * re-emits whatever comes from that user's following flow.
 */
package com.dornedor.app.ui.community

import com.google.firebase.auth.FirebaseUser
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.transformLatest

class CurrentUserFeedTransform(
    private val viewModel: CommunityHubViewModel,
) : suspend (FlowCollector<Any?>, FirebaseUser?) -> Unit {
    override suspend fun invoke(collector: FlowCollector<Any?>, currentUser: FirebaseUser?) {
        // A null user and a user whose uid is empty both take the empty-list branch.
        val uid = currentUser?.uid ?: ""
        collector.emitAll(
            if (uid.isEmpty()) flowOf(emptyList())
            else viewModel.followRepository.observeFollowing(uid).transformLatest(CommunityHubViewModelFollowingFlatMap(viewModel, uid))
        )
    }
}
