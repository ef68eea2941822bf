/*
 * Maps a flow of possibly null users to moderation flags, collecting upstream anew through the
 * mapping collector on each collect call.
 */
package com.dornedor.app.ui.marketplace

import com.dornedor.app.domain.model.User
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class MarketplaceViewModelCanModerateContentMap(
    private val upstream: Flow<User?>,
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect(MarketplaceViewModelCanModerateContentMapCollector<User?>(collector))
    }
}
