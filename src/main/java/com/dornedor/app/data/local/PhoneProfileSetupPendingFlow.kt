/*
 * Turns a preferences stream into a Boolean stream for one uid: each collect call collects
 * upstream through a PhoneProfileSetupPendingCollector wrapping the downstream collector.
 */
package com.dornedor.app.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class PhoneProfileSetupPendingFlow(
    private val upstream: Flow<Preferences>,
    private val uid: String,
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect(PhoneProfileSetupPendingCollector(collector, uid))
    }
}
