/*
 * Turns each upstream bid list into a map from request id to bid count and passes that map to the
 * wrapped downstream collector.
 */
package com.dornedor.app.data.repository

import com.dornedor.app.domain.model.TransportBid
import kotlin.collections.eachCount
import kotlinx.coroutines.flow.FlowCollector

internal class BidCountsByRequestCollector(
    private val downstream: FlowCollector<Map<String, Int>>,
) : FlowCollector<List<TransportBid>> {
    /**
     * A request whose bids are all withdrawn gets no key at all, not a zero entry.
     */
    override suspend fun emit(value: List<TransportBid>) {
        // Withdrawn bids are not counted.
        downstream.emit(
            BidCountsByRequestGrouping(
                value.filter { it.status != "withdrawn" }
            ).eachCount()
        )
    }
}
