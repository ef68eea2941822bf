/*
 * Passes each snapshot, null included, to the repository's storefrontMapFromSnapshot and emits
 * whatever it returns downstream, one value per snapshot.
 */
package com.dornedor.app.data.repository

import com.google.firebase.database.DataSnapshot
import kotlinx.coroutines.flow.FlowCollector

internal class StorefrontCollector(
    private val downstream: FlowCollector<Map<String, Any?>?>,
    private val repository: StorefrontRepository
) : FlowCollector<DataSnapshot?> {
    override suspend fun emit(snapshot: DataSnapshot?) {
        downstream.emit(repository.storefrontMapFromSnapshot(snapshot))
    }
}
