/*
 * An IOException from the preferences flow becomes a single empty Preferences emission, while any
 * other error is rethrown.
 */
package com.dornedor.app.data.local

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.emptyPreferences
import java.io.IOException
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<Preferences>.handleProfileSetupChecklistError(e: Throwable) {
    if (e is IOException) emit(emptyPreferences()) else throw e
}
