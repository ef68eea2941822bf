/*
 * Exposes a seller's posts as a flow: every collect subscribes to the upstream once and routes
 * each snapshot through an ObservePostsMapCollector carrying sellerId.
 */
package com.dornedor.app.data.repository

import com.google.firebase.database.DataSnapshot

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class ObservePostsMapFlow(
    private val upstream: Flow<DataSnapshot?>,
    private val sellerId: String,
) : Flow<List<StorefrontPost>> {
    override suspend fun collect(
        collector: FlowCollector<List<StorefrontPost>>,
    ) {
        upstream.collect(ObservePostsMapCollector<DataSnapshot?>(collector, sellerId))
    }
}
