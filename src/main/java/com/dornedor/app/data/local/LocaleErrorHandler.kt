/*
 * Turns an IOException while reading preferences into a single empty Preferences emission, and
 * rethrows any other error unchanged.
 */
package com.dornedor.app.data.local

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.emptyPreferences
import java.io.IOException
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<Preferences>.handleLocaleError(e: Throwable) {
    if (e is IOException) emit(emptyPreferences()) else throw e
}
