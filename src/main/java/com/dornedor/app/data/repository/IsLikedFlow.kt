/*
 * Wraps a snapshot flow so that each collector receives, through IsLikedCollector, one Boolean per
 * upstream snapshot, with false for null snapshots.
 */
package com.dornedor.app.data.repository

import com.google.firebase.database.DataSnapshot
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class IsLikedFlow(
    private val upstream: Flow<DataSnapshot?>
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect(IsLikedCollector(collector))
    }
}
