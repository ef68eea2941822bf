/*
 * Presents a preferences flow as a locale string flow. Each call to collect starts its own
 * upstream collection, with the downstream collector wrapped in DataStorePrefsLocaleCollector.
 */
package com.dornedor.app.data.local

import androidx.datastore.preferences.core.Preferences

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class DataStorePrefsLocaleFlow(
    private val upstream: Flow<Preferences>,
) : Flow<String> {
    override suspend fun collect(collector: FlowCollector<String>) {
            upstream.collect(DataStorePrefsLocaleCollector(collector))
        }
}
