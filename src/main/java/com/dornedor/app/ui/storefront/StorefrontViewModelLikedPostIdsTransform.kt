package com.dornedor.app.ui.storefront

import com.google.firebase.auth.FirebaseUser
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

/**
 * emitAll suspends here until the liked-ids flow completes or this collection is cancelled.
 */
private suspend fun StorefrontViewModel.transformLatestLikedPostIds(
    collector: FlowCollector<Set<String>>,
    user: FirebaseUser?,
) {
    val uid = user?.uid
    // A signed-out user is observed with an empty uid.
    collector.emitAll(postRepository.observeMyLikedPostIds(uid ?: ""))
}
