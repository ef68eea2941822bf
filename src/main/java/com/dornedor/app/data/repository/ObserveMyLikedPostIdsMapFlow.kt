/*
 * Wraps a snapshot flow so each collect runs the upstream once through an
 * ObserveMyLikedPostIdsMapCollector bound to userId, yielding one set per snapshot.
 */
package com.dornedor.app.data.repository

import com.google.firebase.database.DataSnapshot

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class ObserveMyLikedPostIdsMapFlow(
    private val upstream: Flow<DataSnapshot?>,
    private val userId: String,
) : Flow<Set<String>> {
    override suspend fun collect(collector: FlowCollector<Set<String>>) {
        upstream.collect(ObserveMyLikedPostIdsMapCollector<DataSnapshot?>(collector, userId))
    }
}
