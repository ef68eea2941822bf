/*
 * Wraps a block-seller callback with one fixed feed post as a no-argument handler.
 */
package com.dornedor.app.ui.community

import com.dornedor.app.data.repository.StorefrontFeedPost

internal class BlockSellerAction(private val onBlockSeller: (StorefrontFeedPost) -> Unit, private val feedPost: StorefrontFeedPost) : () -> Unit {
    override fun invoke() { onBlockSeller(feedPost) }
}
