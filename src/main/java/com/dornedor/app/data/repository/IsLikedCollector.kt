/*
 * Maps each snapshot to a flag: true only when the snapshot is non-null and exists, false
 * otherwise.
 */
package com.dornedor.app.data.repository

import com.google.firebase.database.DataSnapshot
import kotlinx.coroutines.flow.FlowCollector

class IsLikedCollector(
    private val collector: FlowCollector<Boolean>
) : FlowCollector<DataSnapshot?> {
    override suspend fun emit(value: DataSnapshot?) {
        collector.emit(value != null && value.exists())
    }
}
