/*
 * Narrows each emitted bid list to the bids of one request and forwards them newest first.
 */
package com.dornedor.app.data.repository

import com.dornedor.app.domain.model.TransportBid
import kotlinx.coroutines.flow.FlowCollector

internal class BidsForRequestCollector(
    private val downstream: FlowCollector<List<TransportBid>>,
    private val requestId: String,
) : FlowCollector<List<TransportBid>> {
    override suspend fun emit(value: List<TransportBid>) {
        // An emission with no matching bids still goes downstream, as an empty list.
        downstream.emit(
            value
                .filter { it.requestId == requestId }
                .sortedWith(BidsForRequestComparator())
        )
    }
}
