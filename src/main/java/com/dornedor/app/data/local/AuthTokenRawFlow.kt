/*
 * Exposes a Preferences flow as the stored auth token by passing each snapshot through the
 * forwarding collector, giving null when unset.
 */
package com.dornedor.app.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class AuthTokenRawFlow(private val source: Flow<Preferences>) : Flow<String?> {
    override suspend fun collect(collector: FlowCollector<String?>) {
        source.collect(ForwardingCollector(collector))
    }
}
