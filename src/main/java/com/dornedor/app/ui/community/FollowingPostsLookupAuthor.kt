/*
 * Adapts the view model's lookupAuthor to a suspend function type, the form observeFollowingFeed
 * receives for its author lookups.
 */
package com.dornedor.app.ui.community

import com.dornedor.app.data.repository.FollowingFeedAuthor

internal class FollowingPostsLookupAuthor(
    private val receiver: CommunityHubViewModel
) : suspend (String) -> FollowingFeedAuthor? {
    override suspend fun invoke(authorId: String): FollowingFeedAuthor? = receiver.lookupAuthor(authorId)
}
