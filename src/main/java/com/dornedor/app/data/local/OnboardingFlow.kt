/*
 * Presents a Preferences flow as a Boolean onboarding flag by wrapping each downstream collector
 * in OnboardingCollector.
 */
package com.dornedor.app.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** Emits whether onboarding has been completed. */
class OnboardingFlow(private val source: Flow<Preferences>) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        // Every call subscribes to source anew.
        source.collect(OnboardingCollector(collector))
    }
}
