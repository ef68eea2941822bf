/*
 * Filters each emitted bid list to one transporter's bids and forwards them newest first.
 */
package com.dornedor.app.data.repository

import com.dornedor.app.domain.model.TransportBid
import kotlinx.coroutines.flow.FlowCollector

internal class BidsForTransporterCollector(
    private val downstream: FlowCollector<List<TransportBid>>,
    private val transporterId: String,
) : FlowCollector<List<TransportBid>> {
    override suspend fun emit(value: List<TransportBid>) {
        // Sorting runs after filtering, so only that transporter's bids are compared, and an empty
        // result is still emitted.
        downstream.emit(
            value
                .filter { it.transporterId == transporterId }
                .sortedWith(BidsForTransporterComparator())
        )
    }
}
