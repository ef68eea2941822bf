/*
 * Converts each incoming snapshot into one supplier response list and forwards it downstream.
 */
package com.dornedor.app.data.repository

import com.google.firebase.database.DataSnapshot
import com.dornedor.app.domain.model.SupplierResponse
import kotlinx.coroutines.flow.FlowCollector

class SupplierResponseFlowCollector(
    private val collector: FlowCollector<List<SupplierResponse>>,
    private val repository: SupplierResponseRepository
) : FlowCollector<DataSnapshot?> {
    override suspend fun emit(value: DataSnapshot?) {
        // A null or nonexistent snapshot still emits an empty list, so collectors see the data
        // cleared.
        val responses = if (value == null || !value.exists()) {
            emptyList()
        } else {
            // Children with a null key, or whose conversion returns null, are dropped.
            value.children.mapNotNull { child ->
                child.key?.let { key -> with(repository) { child.toSupplierResponseOrNull(key) } }
            }
        }
        collector.emit(responses)
    }
}
