/*
 * Adapts a String collector to accept Preferences, forwarding only the pending welcome name value,
 * or null when it is absent.
 */
package com.dornedor.app.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

internal class ConsumePendingWelcomeNameMapCollector(
    private val collector: FlowCollector<String?>,
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        collector.emit(value[DataStorePrefs.Keys.pendingWelcomeName])
    }
}
