/*
 * Binds one feed post to a like callback; the String it receives is ignored.
 */
package com.dornedor.app.ui.community

import com.dornedor.app.data.repository.StorefrontFeedPost

internal class LikeAction(private val onLike: (StorefrontFeedPost) -> Unit, private val feedPost: StorefrontFeedPost) : (String) -> Unit {
    override fun invoke(it: String) { onLike(feedPost) }
}
