/*
 * Records the onboarding-completed flag as given; false is stored, not removed.
 */
package com.dornedor.app.data.local

import androidx.datastore.preferences.core.MutablePreferences

internal suspend fun MutablePreferences.setOnboardingCompletedEdit(completed: Boolean) {
    set(DataStorePrefs.Keys.onboardingCompleted, completed)
}
