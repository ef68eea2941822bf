/*
 * Gives a per-supplier view of a response-list flow: collecting it collects the source through
 * SupplierResponsesCollector, so each source list becomes that supplier's responses, newest first.
 */
package com.dornedor.app.data.repository

import com.dornedor.app.domain.model.SupplierResponse
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class SupplierResponsesFlow(
    private val source: Flow<List<SupplierResponse>>,
    private val supplierId: String,
) : Flow<List<SupplierResponse>> {
    override suspend fun collect(collector: FlowCollector<List<SupplierResponse>>) {
        source.collect(SupplierResponsesCollector(collector, supplierId))
    }
}
