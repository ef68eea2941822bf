/*
 * Wraps storefront posts and activities in one feed type, each carrying the seller's name, logo
 * and route for display.
 */
package com.dornedor.app.ui.feed

import com.dornedor.app.data.repository.StorefrontActivity
import com.dornedor.app.data.repository.StorefrontPost

/**
 * Each subclass passes its wrapped object's createdAt here, so both kinds expose a single
 * timestamp field.
 */
sealed class FeedItem(open val createdAt: String) {
    data class PostItem(
        val post: StorefrontPost,
        val sellerName: String,
        val sellerLogo: String?,
        val sellerRoute: String
    ) : FeedItem(post.createdAt)

    data class ActivityItem(
        val activity: StorefrontActivity,
        val sellerName: String,
        val sellerLogo: String?,
        val sellerRoute: String
    ) : FeedItem(activity.createdAt)
}
