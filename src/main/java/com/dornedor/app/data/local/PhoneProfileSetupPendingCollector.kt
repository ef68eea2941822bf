/*
 * Maps each Preferences snapshot to the uid's phone profile setup pending flag and forwards one
 * Boolean per snapshot.
 */
package com.dornedor.app.data.local

import androidx.datastore.preferences.core.Preferences
import com.dornedor.app.data.local.DataStorePrefs.Keys
import kotlinx.coroutines.flow.FlowCollector

internal class PhoneProfileSetupPendingCollector(
    private val collector: FlowCollector<Boolean>,
    private val uid: String
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // An absent key reads as null, and comparing with true turns it into false.
        collector.emit(value[Keys.phoneProfileSetupPending(uid)] == true)
    }
}
