/*
 * Gives a no-argument handler that passes only the bound post's seller id to the follow-toggle
 * callback.
 */
package com.dornedor.app.ui.community

import com.dornedor.app.data.repository.StorefrontFeedPost

internal class ToggleFollowAction(private val onToggleFollow: (String) -> Unit, private val feedPost: StorefrontFeedPost) : () -> Unit {
    override fun invoke() { onToggleFollow(feedPost.sellerId) }
}
