package com.dornedor.app.ui.chat

import kotlinx.coroutines.flow.FlowCollector

// Tags each conversations result with the user id it was loaded for.
internal class ConversationsResultCollector<T>(
  private val downstream: FlowCollector<Pair<String, com.dornedor.app.data.repository.ConversationsResult>>,
  private val id: String,
) : FlowCollector<T> {
  override suspend fun emit(value: T) {
    // Upstream must emit ConversationsResult values, or this cast throws and collection fails.
    downstream.emit(id to value as com.dornedor.app.data.repository.ConversationsResult)
  }
}
