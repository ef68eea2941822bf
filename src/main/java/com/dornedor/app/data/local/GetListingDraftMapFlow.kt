/*
 * Exposes one user's listing draft as a flow by collecting the Preferences source through
 * GetListingDraftMapCollector with the stored uid.
 */
package com.dornedor.app.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class GetListingDraftMapFlow(
    private val flow: Flow<Preferences>,
    private val uid: String,
) : Flow<String?> {
        override suspend fun collect(collector: FlowCollector<String?>) {
            flow.collect(GetListingDraftMapCollector(collector, uid))
        }
    }
