/*
 * On a read failure, emits empty Preferences if the error is an IOException, and otherwise
 * rethrows it to the caller.
 */
package com.dornedor.app.data.local

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.emptyPreferences
import java.io.IOException
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<Preferences>.handleOnboardingCompletedError(e: Throwable) {
    if (e is IOException) emit(emptyPreferences()) else throw e
}
