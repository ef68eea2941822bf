/*
 * Recovers a Preferences flow from read failures: an IOException becomes one empty Preferences,
 * and any other error is rethrown.
 */
package com.dornedor.app.data.local

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.emptyPreferences
import java.io.IOException
import kotlinx.coroutines.flow.FlowCollector

private suspend fun FlowCollector<Preferences>.authTokenCatch(e: Throwable) {
    if (e is IOException) emit(emptyPreferences()) else throw e
}
