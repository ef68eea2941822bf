/*
 * Narrows each emitted purchase list to the purchases whose buyerId equals the given uid, one
 * output list per input list.
 */
package com.dornedor.app.data.repository

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** Filters a purchase list by buyer. */
class UserPurchasesFlow(
    private val upstream: Flow<List<com.dornedor.app.domain.model.Purchase>>,
    private val uid: String,
) : Flow<List<com.dornedor.app.domain.model.Purchase>> {
    override suspend fun collect(collector: FlowCollector<List<com.dornedor.app.domain.model.Purchase>>) {
        upstream.collect { purchases ->
            collector.emit(purchases.filter { it.buyerId == uid })
        }
    }
}
