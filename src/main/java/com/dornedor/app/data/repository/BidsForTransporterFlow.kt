/*
 * Adapts a bid-list flow into one that yields only a single transporter's bids, newest first; each
 * collect starts a new collection of the source around the caller's collector.
 */
package com.dornedor.app.data.repository

import com.dornedor.app.domain.model.TransportBid
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class BidsForTransporterFlow(
    private val source: Flow<List<TransportBid>>,
    private val transporterId: String,
) : Flow<List<TransportBid>> {
    override suspend fun collect(collector: FlowCollector<List<TransportBid>>) {
        source.collect(
            BidsForTransporterCollector(
                downstream = collector,
                transporterId = transporterId,
            )
        )
    }
}
