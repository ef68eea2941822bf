/*
 * Maps each preferences snapshot to a ThemePreference through fromStored and emits the result
 * downstream.
 */
package com.dornedor.app.data.local

import androidx.datastore.preferences.core.Preferences

import kotlinx.coroutines.flow.FlowCollector

class DataStorePrefsThemeCollector(
    private val collector: FlowCollector<ThemePreference>,
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
            // The raw stored value, which is null when unset, goes to fromStored for conversion.
            collector.emit(ThemePreference.fromStored(value[DataStorePrefs.Keys.theme]))
        }
}
