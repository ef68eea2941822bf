/*
 * Wraps a bid-list flow so collectors receive only the bids for the given requestId, newest first,
 * with filtering done per emission by BidsForRequestCollector.
 */
package com.dornedor.app.data.repository

import com.dornedor.app.domain.model.TransportBid
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class BidsForRequestFlow(
    private val source: Flow<List<TransportBid>>,
    private val requestId: String,
) : Flow<List<TransportBid>> {
    override suspend fun collect(collector: FlowCollector<List<TransportBid>>) {
        source.collect(
            BidsForRequestCollector(
                downstream = collector,
                requestId = requestId,
            )
        )
    }
}
