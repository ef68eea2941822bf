/*
 * Narrows each emitted response list to one request ID and emits the matches sorted latest first.
 */
package com.dornedor.app.data.repository

import com.dornedor.app.domain.model.SupplierResponse
import kotlinx.coroutines.flow.FlowCollector

class RequestResponsesCollector(
    private val downstream: FlowCollector<List<SupplierResponse>>,
    private val requestId: String,
) : FlowCollector<List<SupplierResponse>> {
    override suspend fun emit(value: List<SupplierResponse>) {
        // If nothing matches, an empty list is still emitted downstream.
        val filtered = value.filter { response -> response.requestId == requestId }
        // sortedWith is stable, so responses with equal or unparsable times keep their source
        // order.
        downstream.emit(filtered.sortedWith(RequestResponseNewestFirst()))
    }
}
