/*
 * Turns a set of followed seller ids into the following feed: a one-value empty-list flow when the
 * set is empty, otherwise the post repository's feed for uid.
 */
package com.dornedor.app.ui.community

import com.dornedor.app.data.repository.StorefrontFeedPost

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf

internal class CommunityHubViewModelFollowingFlatMap(
    private val model: CommunityHubViewModel,
    private val uid: String
) : suspend (FlowCollector<List<StorefrontFeedPost>>, Set<String>) -> Unit {
    // Emits the feed of followed sellers, or an empty list when nobody is followed.
    override suspend fun invoke(collector: FlowCollector<List<StorefrontFeedPost>>, sellerIds: Set<String>) {
        val flow = if (sellerIds.isEmpty()) {
            flowOf(emptyList<StorefrontFeedPost>())
        } else {
            // Each author lookup the repository makes goes back through the view model's
            // lookupAuthor.
            model.postRepository.observeFollowingFeed(uid, sellerIds, FollowingPostsLookupAuthor(model))
        }
        collector.emitAll(flow)
    }
}
