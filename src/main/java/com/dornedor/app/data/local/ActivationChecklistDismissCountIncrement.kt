/*
 * Adds one to the per-uid activation checklist dismiss count inside a preferences edit.
 */
package com.dornedor.app.data.local

import androidx.datastore.preferences.core.MutablePreferences
import com.dornedor.app.data.local.DataStorePrefs.Keys

internal fun MutablePreferences.incrementActivationChecklistDismissCount(uid: String) {
    // A missing key counts as zero, so the first call stores 1.
    val n = this[Keys.activationChecklistDismissCount(uid)] ?: 0
    this[Keys.activationChecklistDismissCount(uid)] = n + 1
}
