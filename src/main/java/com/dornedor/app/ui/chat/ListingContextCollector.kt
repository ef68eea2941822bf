/*
 * Casts each upstream value to a nullable map, emitting mapToListingContext's result for a map and
 * null for null.
 */
package com.dornedor.app.ui.chat

import kotlinx.coroutines.flow.FlowCollector

@Suppress("UNCHECKED_CAST")
internal class ListingContextCollector<T>(
  private val downstream: FlowCollector<ConversationListingContext?>,
) : FlowCollector<T> {
  override suspend fun emit(value: T) {
    downstream.emit((value as Map<String, Any?>?)?.let { mapToListingContext(it) })
  }
}
