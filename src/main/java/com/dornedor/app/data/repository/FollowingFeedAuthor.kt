package com.dornedor.app.data.repository

/**
 * Nullable seller name, photo and slug, plus a verification flag defaulting to false.
 */
data class FollowingFeedAuthor(
    val sellerName: String?,
    val sellerPhotoUrl: String?,
    val storefrontSlug: String?,
    val isVerified: Boolean = false,
)
