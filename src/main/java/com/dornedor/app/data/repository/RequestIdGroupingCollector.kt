/*
 * Groups each emitted list of supplier responses into a map from request ID to that ID's
 * responses, and passes the map downstream.
 */
package com.dornedor.app.data.repository

import com.dornedor.app.domain.model.SupplierResponse
import kotlinx.coroutines.flow.FlowCollector

class RequestIdGroupingCollector(
    private val downstream: FlowCollector<Map<String, List<SupplierResponse>>>,
) : FlowCollector<List<SupplierResponse>> {
    override suspend fun emit(value: List<SupplierResponse>) {
        // groupBy keeps source order inside each group, and an empty list yields an empty map.
        downstream.emit(value.groupBy { it.requestId })
    }
}
