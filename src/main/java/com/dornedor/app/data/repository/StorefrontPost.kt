/*
 * Immutable record of one storefront post, tied to its seller only by sellerId, with no seller
 * display details.
 */
package com.dornedor.app.data.repository

/**
 * Defaults give no images, zero counts, empty timestamps and type "storefront".
 */
data class StorefrontPost(
    val postId: String,
    val sellerId: String,
    val text: String,
    val imageUrls: List<String> = emptyList(),
    val category: String? = null,
    val likesCount: Int = 0,
    val commentsCount: Int = 0,
    val createdAt: String = "",
    val updatedAt: String = "",
    val postType: String = "storefront"
)
