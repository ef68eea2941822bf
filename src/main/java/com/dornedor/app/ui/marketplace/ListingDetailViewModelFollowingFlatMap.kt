package com.dornedor.app.ui.marketplace

import com.google.firebase.auth.FirebaseUser
import com.dornedor.app.domain.model.Listing
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map

// Emits (isFollowing, followerCount) for the listing's seller; without a seller, without a signed-in
// user, or when the user is the seller, a single (false, 0) is emitted.
internal suspend fun ListingDetailViewModel.followingTransform(
    collector: FlowCollector<Any?>,
    listingAndUser: Pair<Listing?, FirebaseUser?>,
) {
    // Blank seller or user ids become empty strings, so the check below handles null and blank the
    // same way.
    val sid = listingAndUser.first?.ownerSellerUid()?.takeIf { it.isNotBlank() }.orEmpty()
    val uid =
        listingAndUser.second?.uid?.takeIf { it.isNotBlank() }.orEmpty()
    // Following yourself is not tracked, so a seller viewing their own listing sees (false, 0).
    if (sid.isEmpty() || uid.isEmpty() || uid == sid) {
        collector.emitAll(flowOf(Pair(false, 0)))
        return
    }
    val followingFlow = followRepository.observeIsFollowing(uid, sid)
    // The count is the number of child entries under the seller's followers node.
    val followerCountFlow = db.observeValue("followers/$sid").map { snapshot -> snapshot?.childrenCount?.toInt() ?: 0 }
    // Emits once both paths have reported, then again on every change to either.
    collector.emitAll(combine(followingFlow, followerCountFlow) { following, followerCount -> Pair(following, followerCount) })
}
