/*
 * Re-parses the whole purchase node on every upstream snapshot and emits the complete list, so
 * each emission replaces the previous one rather than adding to it.
 */
package com.dornedor.app.data.repository

import com.google.firebase.database.DataSnapshot
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Parses raw purchase snapshots into the full purchase list.
 */
class SharedPurchasesFlow(
    private val upstream: Flow<DataSnapshot>,
    private val repository: PurchaseRepository,
) : Flow<List<com.dornedor.app.domain.model.Purchase>> {
    override suspend fun collect(
        collector: FlowCollector<List<com.dornedor.app.domain.model.Purchase>>,
    ) {
        upstream.collect { snap ->
            collector.emit(repository.parsePurchases(snap) { true })
        }
    }
}
