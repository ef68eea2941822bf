/*
 * Adapts a flow of nullable maps into listing contexts by collecting upstream through
 * ListingContextCollector, so null maps arrive downstream as null.
 */
package com.dornedor.app.ui.chat

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class ListingContextFlow(
  private val upstream: Flow<Map<String, Any?>?>,
) : Flow<ConversationListingContext?> {
  override suspend fun collect(collector: FlowCollector<ConversationListingContext?>) {
    upstream.collect(ListingContextCollector(collector))
  }
}
