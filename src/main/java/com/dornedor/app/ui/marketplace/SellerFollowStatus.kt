package com.dornedor.app.ui.marketplace

// Combines the follow state and the follower count of a seller.
private fun sellerFollowStatus(
    following: Boolean,
    count: Int,
): Pair<Boolean, Int> = Pair(following, count)
