/*
 * Sets a per-uid phone-profile-setup-pending flag; clearing it removes the key instead of storing
 * false.
 */
package com.dornedor.app.data.local

import androidx.datastore.preferences.core.MutablePreferences

internal suspend fun MutablePreferences.setPhoneProfileSetupPendingEdit(
    uid: String,
    pending: Boolean,
) {
    if (pending) {
        set(DataStorePrefs.Keys.phoneProfileSetupPending(uid), true)
    } else {
        // A cleared flag leaves the same state as never setting it.
        remove(DataStorePrefs.Keys.phoneProfileSetupPending(uid))
    }
}
