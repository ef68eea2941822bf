/*
 * Stores the pending welcome name as given; an empty name is stored too.
 */
package com.dornedor.app.data.local

import androidx.datastore.preferences.core.MutablePreferences

internal suspend fun MutablePreferences.setPendingWelcomeNameEdit(name: String) {
    set(DataStorePrefs.Keys.pendingWelcomeName, name)
}
