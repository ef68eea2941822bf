/*
 * Immutable record of a storefront post as shown in a feed, adding seller name, photo, slug (each
 * nullable) and a verified flag to the post fields.
 */
package com.dornedor.app.data.repository

/**
 * Omitted values default to no images, zero counts, empty timestamp strings, type "storefront" and
 * an unverified seller.
 */
data class StorefrontFeedPost(
    val postId: String,
    val sellerId: String,
    val sellerName: String?,
    val sellerPhotoUrl: String?,
    val storefrontSlug: String?,
    val text: String,
    val imageUrls: List<String> = emptyList(),
    val category: String? = null,
    val likesCount: Int = 0,
    val commentsCount: Int = 0,
    val createdAt: String = "",
    val updatedAt: String = "",
    val postType: String = "storefront",
    val sellerVerified: Boolean = false
)
