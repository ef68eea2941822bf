/*
 * Presents a preferences flow as a nullable string flow for one uid. Each collect runs the
 * upstream through DataStorePrefsShellWorkspaceCollector.
 */
package com.dornedor.app.data.local

import androidx.datastore.preferences.core.Preferences

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class DataStorePrefsShellWorkspaceFlow(
    private val upstream: Flow<Preferences>,
    private val uid: String,
) : Flow<String?> {
    override suspend fun collect(collector: FlowCollector<String?>) {
            // A uid with no stored workspace yields null emissions.
            upstream.collect(DataStorePrefsShellWorkspaceCollector(collector, uid))
        }
}
