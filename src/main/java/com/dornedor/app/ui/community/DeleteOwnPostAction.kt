/*
 * Wraps a delete-own-post callback with one fixed feed post as a no-argument handler.
 */
package com.dornedor.app.ui.community

import com.dornedor.app.data.repository.StorefrontFeedPost

internal class DeleteOwnPostAction(private val onDeleteOwnPost: (StorefrontFeedPost) -> Unit, private val feedPost: StorefrontFeedPost) : () -> Unit {
    override fun invoke() { onDeleteOwnPost(feedPost) }
}
