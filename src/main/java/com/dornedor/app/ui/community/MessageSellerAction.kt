/*
 * Gives a no-argument handler that sends only the bound post's seller id to the message callback.
 */
package com.dornedor.app.ui.community

import com.dornedor.app.data.repository.StorefrontFeedPost

internal class MessageSellerAction(private val onMessageSeller: (String) -> Unit, private val feedPost: StorefrontFeedPost) : () -> Unit {
    override fun invoke() { onMessageSeller(feedPost.sellerId) }
}
