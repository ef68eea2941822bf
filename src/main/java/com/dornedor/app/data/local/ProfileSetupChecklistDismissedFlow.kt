/*
 * Exposes a Preferences flow as a Boolean flow by wrapping each downstream collector in
 * ProfileSetupChecklistDismissedCollector for the uid.
 */
package com.dornedor.app.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class ProfileSetupChecklistDismissedFlow(
    private val upstream: Flow<Preferences>,
    private val uid: String
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        // Each collect call starts a new collection of upstream.
        upstream.collect(ProfileSetupChecklistDismissedCollector(collector, uid))
    }
}
