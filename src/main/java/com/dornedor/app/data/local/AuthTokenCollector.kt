/*
 * Narrows each Preferences snapshot to its auth-token entry and forwards that to a String?
 * collector.
 */
package com.dornedor.app.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class AuthTokenCollector(
    private val collector: FlowCollector<String?>
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // A missing key forwards null instead of skipping the emission.
        collector.emit(value[DataStorePrefs.Keys.authToken])
    }
}

/** AuthTokenRawFlow's name for this collector. */
typealias ForwardingCollector = AuthTokenCollector
