/*
 * Maps each emitted user to its uid, emitting an empty string for a null user.
 */
package com.dornedor.app.ui.marketplace

import com.google.firebase.auth.FirebaseUser
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

private class UidFlow(
    private val source: Flow<FirebaseUser?>,
) : Flow<String> {
    override suspend fun collect(collector: FlowCollector<String>) {
        // Emits once per upstream value, without skipping repeated uids.
        source.collect { user -> collector.emit(user?.uid.orEmpty()) }
    }
}
