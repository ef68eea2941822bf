/*
 * Exposes a bid-list flow as a flow of per-request bid counts; each collect call subscribes to the
 * source again and maps every emission.
 */
package com.dornedor.app.data.repository

import com.dornedor.app.domain.model.TransportBid
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class BidCountsByRequestFlow(
    private val source: Flow<List<TransportBid>>,
) : Flow<Map<String, Int>> {
    override suspend fun collect(collector: FlowCollector<Map<String, Int>>) {
        source.collect(BidCountsByRequestCollector(downstream = collector))
    }
}
