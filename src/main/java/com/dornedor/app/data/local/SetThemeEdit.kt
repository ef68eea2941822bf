/*
 * Stores the theme's toStored form under the theme key in the given mutable preferences.
 */
package com.dornedor.app.data.local

import androidx.datastore.preferences.core.MutablePreferences

suspend fun setThemeEdit(theme: ThemePreference, prefs: MutablePreferences) {
    prefs[DataStorePrefs.Keys.theme] = theme.toStored()
}
