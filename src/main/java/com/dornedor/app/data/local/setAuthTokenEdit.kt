/*
 * Stores the auth token, or removes its key when the token is null or empty.
 */
package com.dornedor.app.data.local

import androidx.datastore.preferences.core.MutablePreferences

internal suspend fun MutablePreferences.setAuthTokenEdit(token: String?) {
    if (token.isNullOrEmpty()) {
        remove(DataStorePrefs.Keys.authToken)
    } else {
        set(DataStorePrefs.Keys.authToken, token)
    }
}
