/*
 * For each preferences snapshot, emits the shell workspace value stored under the key built from
 * the given uid.
 */
package com.dornedor.app.data.local

import androidx.datastore.preferences.core.Preferences

import kotlinx.coroutines.flow.FlowCollector

class DataStorePrefsShellWorkspaceCollector(
    private val collector: FlowCollector<String?>,
    private val uid: String,
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
            // A missing entry passes through as null, unlike the locale and currency collectors.
            collector.emit(value[DataStorePrefs.Keys.shellWorkspace(uid)])
        }
}
