/*
 * From each Preferences snapshot, forwards the listing draft string stored for one uid, emitting
 * null when that user has no draft.
 */
package com.dornedor.app.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

internal class GetListingDraftMapCollector(
        private val collector: FlowCollector<String?>,
        private val uid: String,
    ) : FlowCollector<Preferences> {
        override suspend fun emit(value: Preferences) {
            collector.emit(value[DataStorePrefs.Keys.listingDraft(uid)])
        }
    }
