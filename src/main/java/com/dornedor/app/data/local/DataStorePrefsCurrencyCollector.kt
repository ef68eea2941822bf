/*
 * Forwards each preferences snapshot downstream as its stored currency string.
 */
package com.dornedor.app.data.local

import androidx.datastore.preferences.core.Preferences

import kotlinx.coroutines.flow.FlowCollector

class DataStorePrefsCurrencyCollector(
    private val collector: FlowCollector<String>,
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
            // An unset currency key emits an empty string, never null.
            collector.emit(value[DataStorePrefs.Keys.currency].orEmpty())
        }
}
