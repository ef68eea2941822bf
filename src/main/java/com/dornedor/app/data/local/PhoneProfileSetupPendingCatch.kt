package com.dornedor.app.data.local

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.emptyPreferences
import java.io.IOException
import kotlinx.coroutines.flow.FlowCollector

// A store that can't be read counts as empty; any other failure is rethrown.
internal suspend fun phoneProfileSetupPendingCatch(
    collector: FlowCollector<Preferences>,
    e: Throwable,
) {
    // Only IOException is absorbed: emitting empty preferences makes every key read as absent
    // instead of ending the flow.
    if (e is IOException) {
        collector.emit(emptyPreferences())
    } else {
        // Everything else propagates, including cancellation.
        throw e
    }
}
