/*
 * Maps a flow of liked-item lists to sets of their rawKey values, collecting upstream again
 * through the mapping collector on every collect.
 */
package com.dornedor.app.ui.marketplace

import com.dornedor.app.data.repository.LikedItem
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class MarketplaceViewModelSavedListingIdsMap(
    private val upstream: Flow<List<LikedItem>>,
) : Flow<Set<String>> {
    override suspend fun collect(collector: FlowCollector<Set<String>>) {
        upstream.collect(MarketplaceViewModelSavedListingIdsMapCollector<List<LikedItem>>(collector))
    }
}
