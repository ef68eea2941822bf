package com.dornedor.app.ui.community

import com.dornedor.app.data.repository.StorefrontFeedPost

/**
 * Post order is kept, and an empty blocked set lets every post through.
 */
internal class FollowingPostsExcludeBlocked : suspend (List<StorefrontFeedPost>, Set<String>) -> List<StorefrontFeedPost> {
    // Drops posts whose seller is on the blocked list.
    override suspend fun invoke(posts: List<StorefrontFeedPost>, blocked: Set<String>): List<StorefrontFeedPost> =
        posts.filter { !blocked.contains(it.sellerId) }
}
