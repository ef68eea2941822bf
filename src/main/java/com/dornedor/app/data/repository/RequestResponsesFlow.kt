/*
 * Gives a per-request view of a response-list flow: collecting it collects the source through
 * RequestResponsesCollector, so each source list becomes that request's responses, newest first.
 */
package com.dornedor.app.data.repository

import com.dornedor.app.domain.model.SupplierResponse
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class RequestResponsesFlow(
    private val source: Flow<List<SupplierResponse>>,
    private val requestId: String,
) : Flow<List<SupplierResponse>> {
    override suspend fun collect(collector: FlowCollector<List<SupplierResponse>>) {
        source.collect(RequestResponsesCollector(collector, requestId))
    }
}
