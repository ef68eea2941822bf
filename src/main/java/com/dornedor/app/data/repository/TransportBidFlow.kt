/*
 * Adapts a stream of nullable database snapshots into a stream of bid lists by giving each
 * collector its own TransportBidListCollector, so nothing is read until collect is called.
 */
package com.dornedor.app.data.repository

import com.google.firebase.database.DataSnapshot
import com.dornedor.app.domain.model.TransportBid
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class TransportBidFlow(
    private val upstream: Flow<DataSnapshot?>,
    private val repository: TransportBidRepository,
) : Flow<List<TransportBid>> {
    override suspend fun collect(collector: FlowCollector<List<TransportBid>>) {
        upstream.collect(TransportBidListCollector(collector, repository))
    }
}
