/*
 * Presents a preferences flow as a ThemePreference flow. Every upstream snapshot is decoded
 * through DataStorePrefsThemeCollector on each collection.
 */
package com.dornedor.app.data.local

import androidx.datastore.preferences.core.Preferences

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class DataStorePrefsThemeFlow(
    private val upstream: Flow<Preferences>,
) : Flow<ThemePreference> {
    override suspend fun collect(collector: FlowCollector<ThemePreference>) {
            // Upstream errors are not caught here and reach the caller unchanged.
            upstream.collect(DataStorePrefsThemeCollector(collector))
        }
}
