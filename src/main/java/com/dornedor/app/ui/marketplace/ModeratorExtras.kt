/*
 * Holds follow and like flags, follower count, and moderation permission and progress.
 */
package com.dornedor.app.ui.marketplace

data class ModeratorExtras(
    val isFollowing: Boolean,
    val followerCount: Int,
    val isLiked: Boolean,
    val canModerate: Boolean,
    val moderateInProgress: Boolean,
)
