/*
 * Removes the pending welcome name entry from these mutable preferences.
 */
package com.dornedor.app.data.local

import androidx.datastore.preferences.core.MutablePreferences

internal fun MutablePreferences.consumePendingWelcomeNameClear() {
        remove(DataStorePrefs.Keys.pendingWelcomeName)
    }
