/*
 * Turns each incoming Preferences snapshot into the uid's checklist dismissed flag and passes that
 * Boolean to the wrapped collector.
 */
package com.dornedor.app.data.local

import androidx.datastore.preferences.core.Preferences
import com.dornedor.app.data.local.DataStorePrefs.Keys
import kotlinx.coroutines.flow.FlowCollector

internal class ProfileSetupChecklistDismissedCollector(
    private val collector: FlowCollector<Boolean>,
    private val uid: String
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // Comparing with true makes a missing key false.
        collector.emit(value[Keys.profileSetupChecklistDismissed(uid)] == true)
    }
}
