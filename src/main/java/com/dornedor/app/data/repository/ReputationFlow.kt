/*
 * Each collect call re-collects source through a new ReputationCollector, turning every snapshot
 * into a map or null.
 */
package com.dornedor.app.data.repository

import com.google.firebase.database.DataSnapshot
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class ReputationFlow(
    private val source: Flow<DataSnapshot?>
) : Flow<Map<String, Any>?> {
    override suspend fun collect(collector: FlowCollector<Map<String, Any>?>) {
        source.collect(ReputationCollector(collector))
    }
}
