/*
 * Turns each incoming snapshot into a bid list and forwards it, so every snapshot yields one
 * emission.
 */
package com.dornedor.app.data.repository

import com.google.firebase.database.DataSnapshot
import com.dornedor.app.domain.model.TransportBid
import kotlinx.coroutines.flow.FlowCollector

internal class TransportBidListCollector(
    private val downstream: FlowCollector<List<TransportBid>>,
    private val repository: TransportBidRepository,
) : FlowCollector<DataSnapshot?> {
    override suspend fun emit(value: DataSnapshot?) {
        // A null or missing snapshot still emits an empty list, so collectors see the data clear
        // instead of keeping the last list.
        val bids: List<TransportBid> =
            if (value == null || !value.exists()) {
                emptyList()
            } else {
                value.children.mapNotNull { child ->
                    val k = child.key ?: return@mapNotNull null
                    repository.toBidOrNull(child, k)
                }
            }
        downstream.emit(bids)
    }
}
