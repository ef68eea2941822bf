/*
 * Forwards each preferences snapshot downstream as its stored locale string.
 */
package com.dornedor.app.data.local

import androidx.datastore.preferences.core.Preferences

import kotlinx.coroutines.flow.FlowCollector

class DataStorePrefsLocaleCollector(
    private val collector: FlowCollector<String>,
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
            // A missing locale key arrives as an empty string, not null.
            collector.emit(value[DataStorePrefs.Keys.locale].orEmpty())
        }
}
