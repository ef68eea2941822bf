/*
 * Writes the currency string into the edited preferences, replacing any earlier value.
 */
package com.dornedor.app.data.local

import androidx.datastore.preferences.core.MutablePreferences

internal suspend fun MutablePreferences.setCurrencyEdit(currency: String) {
    set(DataStorePrefs.Keys.currency, currency)
}
