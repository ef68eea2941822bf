/*
 * Writes the locale string into the edited preferences, replacing any earlier value.
 */
package com.dornedor.app.data.local

import androidx.datastore.preferences.core.MutablePreferences

internal suspend fun MutablePreferences.setLocaleEdit(locale: String) {
    set(DataStorePrefs.Keys.locale, locale)
}
