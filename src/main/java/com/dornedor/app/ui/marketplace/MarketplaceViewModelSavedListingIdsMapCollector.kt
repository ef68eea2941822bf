/*
 * For each emitted LikedItem list, forwards the set of its rawKey values downstream.
 */
package com.dornedor.app.ui.marketplace

import com.dornedor.app.data.repository.LikedItem
import kotlinx.coroutines.flow.FlowCollector

class MarketplaceViewModelSavedListingIdsMapCollector<T>(
    private val downstream: FlowCollector<Set<String>>,
) : FlowCollector<T> {
    override suspend fun emit(`value`: T) {
        val items = `value` as List<LikedItem>
        // toSet drops duplicate keys and keeps first-seen order, and an empty list yields an empty
        // set.
        val likedSet = items.asSequence().map { it.rawKey }.toSet()
        downstream.emit(likedSet)
    }
}
