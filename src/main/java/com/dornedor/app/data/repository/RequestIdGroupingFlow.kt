/*
 * Wraps a flow of response lists so that collecting it sends every source list through a
 * RequestIdGroupingCollector, giving one grouped map per source emission.
 */
package com.dornedor.app.data.repository

import com.dornedor.app.domain.model.SupplierResponse
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class RequestIdGroupingFlow(
    private val source: Flow<List<SupplierResponse>>,
) : Flow<Map<String, List<SupplierResponse>>> {
    override suspend fun collect(collector: FlowCollector<Map<String, List<SupplierResponse>>>) {
        // Each collect call collects the source again with a new wrapper.
        source.collect(RequestIdGroupingCollector(collector))
    }
}
