/*
 * Immutable record of one comment linked to its post by postId.
 */
package com.dornedor.app.data.repository

/**
 * Only the photo URL may be null, and createdAt defaults to an empty string.
 */
data class StorefrontPostComment(
    val commentId: String,
    val postId: String,
    val userId: String,
    val userName: String,
    val userPhotoUrl: String? = null,
    val text: String,
    val createdAt: String = ""
)
