/*
 * Unpacks the (isFollowing, followerCount) pair and passes it positionally, with the flags, into
 * ModeratorExtras.
 */
package com.dornedor.app.ui.marketplace

internal suspend fun moderatorExtras(
    followState: Pair<Boolean, Int>,
    liked: Boolean,
    canModerate: Boolean,
    moderating: Boolean,
): ModeratorExtras =
    ModeratorExtras(followState.first, followState.second, liked, canModerate, moderating)
