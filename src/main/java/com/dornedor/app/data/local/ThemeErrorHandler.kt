package com.dornedor.app.data.local

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.emptyPreferences
import java.io.IOException
import kotlinx.coroutines.flow.FlowCollector

/** Replaces read failures with empty preferences; rethrows anything else. */
internal suspend fun FlowCollector<Preferences>.onThemeError(e: Throwable) {
    // Read failures become defaults downstream. Cancellation and other errors still propagate.
    if (e is IOException) emit(emptyPreferences()) else throw e
}
