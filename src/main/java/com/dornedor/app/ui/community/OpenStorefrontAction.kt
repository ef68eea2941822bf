/*
 * Opens the bound post's storefront, passing a slug and the seller id.
 */
package com.dornedor.app.ui.community

import com.dornedor.app.data.repository.StorefrontFeedPost

internal class OpenStorefrontAction(private val feedPost: StorefrontFeedPost, private val onOpenStorefront: (String, String) -> Unit) : () -> Unit {
    override fun invoke() {
        // A null or blank slug, such as "  ", falls back to the seller id.
        val slug = feedPost.storefrontSlug?.takeIf { it.isNotBlank() } ?: feedPost.sellerId
        onOpenStorefront(slug, feedPost.sellerId)
    }
}
