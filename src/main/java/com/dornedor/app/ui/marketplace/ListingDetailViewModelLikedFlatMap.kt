/*
 * Turns the current user into a stream of whether they like this listing.
 */
package com.dornedor.app.ui.marketplace

import com.google.firebase.auth.FirebaseUser
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf

internal suspend fun ListingDetailViewModel.likedTransform(
    collector: FlowCollector<Any?>,
    user: FirebaseUser?,
) {
    val uid = user?.uid?.takeIf { it.isNotBlank() }.orEmpty()
    // A missing or blank user id, or a blank listingId, emits a single false without querying the
    // repository.
    if (uid.isEmpty() || listingId.isBlank()) {
        collector.emitAll(flowOf(false))
    } else {
        collector.emitAll(likesRepository.observeIsLiked(uid, listingId))
    }
}
