package com.dornedor.app.ui.marketplace

import com.dornedor.app.data.repository.ListingsSnapshot

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** Emits whether any listing in the snapshot counts for the seller dashboard of [uid]. */
class SellerListingsFlow(
    private val source: Flow<ListingsSnapshot>,
    private val uid: String
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        // One emission per snapshot, repeated values included; an empty listings list emits false.
        source.collect { snapshot ->
            collector.emit(snapshot.listings.any { it.countsForSellerDashboard(uid) })
        }
    }
}
