/*
 * Turns a flow of nullable database snapshots into supplier response lists by routing each
 * snapshot through a converting collector.
 */
package com.dornedor.app.data.repository

import com.google.firebase.database.DataSnapshot
import com.dornedor.app.domain.model.SupplierResponse
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class SupplierResponseFlow(
    private val source: Flow<DataSnapshot?>,
    private val repository: SupplierResponseRepository
) : Flow<List<SupplierResponse>> {
    override suspend fun collect(collector: FlowCollector<List<SupplierResponse>>) {
        // A new converting collector is built on every collect call, so each subscriber converts
        // its own snapshots.
        source.collect(SupplierResponseFlowCollector(collector, repository))
    }
}
