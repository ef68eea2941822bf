/*
 * Maps each upstream snapshot to a key-value map, using the raw value when it is already a map and
 * otherwise the repository's flat conversion.
 */
package com.dornedor.app.data.repository

import com.google.firebase.database.DataSnapshot
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class ListingContextFlow(
    private val upstream: Flow<DataSnapshot?>,
    private val repository: ChatRepository,
) : Flow<Map<String, Any?>?> {
    override suspend fun collect(collector: FlowCollector<Map<String, Any?>?>) {
        upstream.collect { snap ->
            val map =
                if (snap?.exists() == true) {
                    (snap.value as? Map<String, Any?>) ?: repository.toFlatMap(snap)
                } else {
                    // Missing data is still emitted as null, not skipped.
                    null
                }
            collector.emit(map)
        }
    }
}
