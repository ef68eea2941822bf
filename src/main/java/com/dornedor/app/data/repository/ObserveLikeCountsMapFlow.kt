/*
 * Adapts a snapshot flow into a flow of count maps: each collect runs the upstream once through a
 * fresh ObserveLikeCountsMapCollector.
 */
package com.dornedor.app.data.repository

import com.google.firebase.database.DataSnapshot

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class ObserveLikeCountsMapFlow(
    private val upstream: Flow<DataSnapshot?>,
) : Flow<Map<String, Int>?> {
    override suspend fun collect(collector: FlowCollector<Map<String, Int>?>) {
        upstream.collect(ObserveLikeCountsMapCollector<DataSnapshot?>(collector))
    }
}
