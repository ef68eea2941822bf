/*
 * Wraps applyLikeCountOverlay as a suspend function object for the following feed, passing the
 * posts and like-count map straight through.
 */
package com.dornedor.app.ui.community

import com.dornedor.app.data.repository.StorefrontFeedPost

internal object FollowingPostsLikeCountOverlay : suspend (List<StorefrontFeedPost>, Map<String, Int>) -> List<StorefrontFeedPost> {
    override suspend fun invoke(posts: List<StorefrontFeedPost>, likeCounts: Map<String, Int>): List<StorefrontFeedPost> =
        applyLikeCountOverlay(posts, likeCounts)
}
