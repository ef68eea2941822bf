/*
 * Wraps an upstream conversations flow so every result reaches the collector paired with the fixed
 * id, via ConversationsResultCollector; each collect call collects upstream anew.
 */
package com.dornedor.app.ui.chat

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class ConversationsResultFlow(
  private val upstream: Flow<com.dornedor.app.data.repository.ConversationsResult>,
  private val id: String,
) : Flow<Pair<String, com.dornedor.app.data.repository.ConversationsResult>> {
  override suspend fun collect(collector: FlowCollector<Pair<String, com.dornedor.app.data.repository.ConversationsResult>>) {
    upstream.collect(ConversationsResultCollector(collector, id))
  }
}
