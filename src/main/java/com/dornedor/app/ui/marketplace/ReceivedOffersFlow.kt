/*
 * Maps each list the source emits to whether it holds any element, so an empty list yields false.
 */
package com.dornedor.app.ui.marketplace

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ReceivedOffersFlow(
    private val source: Flow<List<*>>
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        source.collect { collector.emit(it.isNotEmpty()) }
    }
}
