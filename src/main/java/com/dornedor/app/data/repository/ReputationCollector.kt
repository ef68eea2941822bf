/*
 * Forwards each snapshot from an upstream flow to the downstream collector as a map, so
 * subscribers never handle snapshots directly.
 */
package com.dornedor.app.data.repository

import com.google.firebase.database.DataSnapshot
import kotlinx.coroutines.flow.FlowCollector

internal class ReputationCollector(
    private val downstream: FlowCollector<Map<String, Any>?>
) : FlowCollector<DataSnapshot?> {
    override suspend fun emit(snapshot: DataSnapshot?) {
        downstream.emit(
            if (snapshot != null && snapshot.exists()) {
                @Suppress("UNCHECKED_CAST")
                snapshot.value as? Map<String, Any>
            } else {
                // Null or non-existent snapshots emit null rather than being skipped, so
                // downstream still sees every event.
                null
            }
        )
    }
}
