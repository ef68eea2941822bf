/*
 * Maps the current Firebase user to the ids of posts that user has liked, from the post
 * repository.
 */
package com.dornedor.app.ui.community

import com.google.firebase.auth.FirebaseUser

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

internal class CommunityHubViewModelLikedPostIdsFlatMap(
    private val model: CommunityHubViewModel
) : suspend (FlowCollector<Set<String>>, FirebaseUser?) -> Unit {
    // A signed-out user is looked up with an empty id.
    override suspend fun invoke(collector: FlowCollector<Set<String>>, user: FirebaseUser?) {
        val flow = model.postRepository.observeMyLikedPostIds(user?.uid ?: "")
        // Relays every set until the repository flow completes.
        collector.emitAll(flow)
    }
}
