/*
 * Keeps the per-uid checklist-dismissed flag only while true; un-dismissing deletes the key rather
 * than storing false.
 */
package com.dornedor.app.data.local

import androidx.datastore.preferences.core.MutablePreferences

internal suspend fun MutablePreferences.setProfileSetupChecklistDismissedEdit(
    uid: String,
    dismissed: Boolean,
) {
    if (dismissed) {
        set(DataStorePrefs.Keys.profileSetupChecklistDismissed(uid), true)
    } else {
        // So un-dismissing matches the state of never having dismissed.
        remove(DataStorePrefs.Keys.profileSetupChecklistDismissed(uid))
    }
}
