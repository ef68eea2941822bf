/*
 * Binds one feed post to a comment callback; the String it receives is ignored.
 */
package com.dornedor.app.ui.community

import com.dornedor.app.data.repository.StorefrontFeedPost

internal class CommentAction(private val onCommentClick: (StorefrontFeedPost) -> Unit, private val feedPost: StorefrontFeedPost) : (String) -> Unit {
    override fun invoke(it: String) { onCommentClick(feedPost) }
}
