/*
 * Turns a stream of nullable database snapshots into a stream of direct child counts, one count
 * per snapshot.
 */
package com.dornedor.app.ui.storefront

import com.google.firebase.database.DataSnapshot
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

private class ChildCountFlow(
    private val source: Flow<DataSnapshot?>
) : Flow<Int> {
    override suspend fun collect(collector: FlowCollector<Int>) {
        source.collect { snapshot ->
            val count = if (snapshot?.exists() == true) snapshot.children.count() else 0
            collector.emit(count)
        }
    }
}
