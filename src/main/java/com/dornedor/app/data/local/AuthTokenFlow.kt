package com.dornedor.app.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** Emits the stored auth token, or null when absent. */
class AuthTokenFlow(private val source: Flow<Preferences>) : Flow<String?> {
    /**
     * Each collect starts a fresh collection of source, so nothing is shared between collectors.
     */
    override suspend fun collect(collector: FlowCollector<String?>) {
        source.collect(AuthTokenCollector(collector))
    }
}
