/*
 * Turns a read IOException into one empty Preferences emission, so collectors see no entries;
 * other throwables are rethrown.
 */
package com.dornedor.app.data.local

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.emptyPreferences
import java.io.IOException
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<Preferences>.currencyCatch(e: Throwable) {
    if (e is IOException) emit(emptyPreferences()) else throw e
}
