/*
 * Maps a Preferences flow to the pending welcome name by wrapping each downstream collector in
 * ConsumePendingWelcomeNameMapCollector.
 */
package com.dornedor.app.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class ConsumePendingWelcomeNameMapFlow(
        private val flow: Flow<Preferences>,
    ) : Flow<String?> {
        /**
         * Each collect call collects the source flow again.
         */
        override suspend fun collect(collector: FlowCollector<String?>) {
            flow.collect(ConsumePendingWelcomeNameMapCollector(collector))
        }
    }
