/*
 * Passes each FirebaseUser value downstream as its uid, or as an empty string when the value is
 * null.
 */
package com.dornedor.app.ui.community

import com.google.firebase.auth.FirebaseUser
import kotlinx.coroutines.flow.FlowCollector

class UserIdFlowCollector(
    private val downstream: FlowCollector<String>,
) : FlowCollector<FirebaseUser?> {
    override suspend fun emit(value: FirebaseUser?) {
        downstream.emit(value?.uid ?: "")
    }
}
