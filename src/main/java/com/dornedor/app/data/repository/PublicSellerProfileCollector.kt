/*
 * Converts each database snapshot from an upstream flow into a map and emits it downstream, giving
 * exactly one emission per snapshot.
 */
package com.dornedor.app.data.repository

import com.google.firebase.database.DataSnapshot
import kotlinx.coroutines.flow.FlowCollector

internal class PublicSellerProfileCollector(
    private val downstream: FlowCollector<Map<String, Any>?>
) : FlowCollector<DataSnapshot?> {
    override suspend fun emit(snapshot: DataSnapshot?) {
        downstream.emit(
            if (snapshot != null && snapshot.exists()) {
                // A value that is not a map also becomes null here instead of throwing.
                @Suppress("UNCHECKED_CAST")
                snapshot.value as? Map<String, Any>
            } else {
                null
            }
        )
    }
}
