/*
 * Maps each database snapshot from the source to its child count, emitting 0 for a null or
 * non-existent snapshot.
 */
package com.dornedor.app.ui.marketplace

import com.google.firebase.database.DataSnapshot
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

private class SellerFollowCountMap(
    private val source: Flow<DataSnapshot?>,
) : Flow<Int> {
    override suspend fun collect(collector: FlowCollector<Int>) {
        // Each collect call starts a fresh collection of source, so a snapshot with three children
        // emits 3.
        source.collect { snapshot ->
            collector.emit(if (snapshot?.exists() == true) snapshot.children.count() else 0)
        }
    }
}
