/*
 * Deletes the listing draft stored under the key built from uid.
 */
package com.dornedor.app.data.local

import androidx.datastore.preferences.core.MutablePreferences

internal fun MutablePreferences.clearListingDraft(uid: String) {
        remove(DataStorePrefs.Keys.listingDraft(uid))
    }
