/*
 * Stores draft JSON under the key derived from uid, replacing whatever was there.
 */
package com.dornedor.app.data.local

import androidx.datastore.preferences.core.MutablePreferences

internal suspend fun MutablePreferences.setListingDraftEdit(
    uid: String,
    json: String,
) {
    set(DataStorePrefs.Keys.listingDraft(uid), json)
}
