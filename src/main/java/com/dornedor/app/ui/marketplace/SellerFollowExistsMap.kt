/*
 * Maps each database snapshot from the source to whether it exists; the comparison with true turns
 * a null snapshot into false.
 */
package com.dornedor.app.ui.marketplace

import com.google.firebase.database.DataSnapshot
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

private class SellerFollowExistsMap(
    private val source: Flow<DataSnapshot?>,
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        source.collect { snapshot -> collector.emit(snapshot?.exists() == true) }
    }
}
