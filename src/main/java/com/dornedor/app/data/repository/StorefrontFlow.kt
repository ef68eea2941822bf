/*
 * Adapts a snapshot flow to a storefront map flow; every collect call starts its own collection of
 * source with a fresh StorefrontCollector sharing one repository.
 */
package com.dornedor.app.data.repository

import com.google.firebase.database.DataSnapshot
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class StorefrontFlow(
    private val source: Flow<DataSnapshot?>,
    private val repository: StorefrontRepository
) : Flow<Map<String, Any?>?> {
    override suspend fun collect(collector: FlowCollector<Map<String, Any?>?>) {
        source.collect(StorefrontCollector(collector, repository))
    }
}
