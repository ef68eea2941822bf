/*
 * Maps each Preferences snapshot to whether onboarding is completed and forwards that Boolean.
 */
package com.dornedor.app.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class OnboardingCollector(
    private val collector: FlowCollector<Boolean>
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // An absent key counts as false.
        collector.emit(value[DataStorePrefs.Keys.onboardingCompleted] == true)
    }
}
