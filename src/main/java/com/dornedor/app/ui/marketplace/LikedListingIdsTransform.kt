/*
 * Emits the set of raw keys of the signed-in user's likes, or an empty set when there is no usable
 * uid.
 */
package com.dornedor.app.ui.marketplace

import com.google.firebase.auth.FirebaseUser
import com.dornedor.app.data.repository.LikedItem
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlin.text.isBlank

private suspend fun FlowCollector<Set<String>>.emitLikedListingIds(
    viewModel: MarketplaceViewModel,
    user: FirebaseUser?,
) {
    val uid = user?.uid.orEmpty()
    val savedFlow =
        if (uid.isBlank()) {
            // A blank uid never reaches the likes repository.
            flowOf(emptySet<String>())
        } else {
            // Converting to a set collapses duplicate raw keys into one entry.
            viewModel.likesRepository.observeAllLikes(uid).map { likes: List<LikedItem> ->
                likes.map { it.rawKey }.toSet()
            }
        }
    emitAll(savedFlow)
}
