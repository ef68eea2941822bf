/*
 * On an IOException, emits an empty Preferences so downstream readers see no pending welcome name;
 * other errors are rethrown unchanged.
 */
package com.dornedor.app.data.local

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.emptyPreferences
import java.io.IOException
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<Preferences>.pendingWelcomeNameCatch(e: Throwable) {
    if (e is IOException) emit(emptyPreferences()) else throw e
}
