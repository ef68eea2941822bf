package com.dornedor.app.ui.community

import com.google.firebase.auth.FirebaseUser
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** Maps a FirebaseUser flow to the user's uid, or an empty string when there is no user. */
class UserIdFlow(
    private val source: Flow<FirebaseUser?>,
) : Flow<String> {
    /**
     * Each collect call starts its own collection of source, so nothing is shared between
     * collectors.
     */
    override suspend fun collect(collector: FlowCollector<String>) {
        source.collect(UserIdFlowCollector(collector))
    }
}
