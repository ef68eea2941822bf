/*
 * Stores the workspace string under the key derived from uid, replacing any earlier value.
 */
package com.dornedor.app.data.local

import androidx.datastore.preferences.core.MutablePreferences

internal suspend fun MutablePreferences.setShellWorkspaceEdit(
    uid: String,
    workspace: String,
) {
    set(DataStorePrefs.Keys.shellWorkspace(uid), workspace)
}
