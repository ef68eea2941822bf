/*
 * Turns each user value into a flow of conversations results tagged with that user's id and
 * forwards it downstream. Depending on whether a user is present, it first clears one of the
 * model's two caches.
 */
package com.dornedor.app.ui.chat

import com.google.firebase.auth.FirebaseUser
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf

internal class ConversationsFlatMapStep(
  private val model: ChatViewModel,
) : suspend (FlowCollector<Pair<String, com.dornedor.app.data.repository.ConversationsResult>>, FirebaseUser?) -> Unit {
  override suspend operator fun invoke(
    collector: FlowCollector<Pair<String, com.dornedor.app.data.repository.ConversationsResult>>,
    user: FirebaseUser?,
  ) {
    // A null user yields an empty id, which selects the signed-out branch.
    val uid = user?.uid.orEmpty()
    // emitAll forwards every item of the chosen inner flow before this call returns.
    collector.emitAll(
      // No signed-in user: emit a single empty result for the blank id.
      if (uid.isEmpty()) {
        model.messageFlowCache.clear()
        flowOf(
          uid to com.dornedor.app.data.repository.ConversationsResult(
            emptyList(),
            false,
          ),
        )
      } else {
        model.peerProfileCache.clear()
        // Each repository result is paired with uid on its way downstream.
        ConversationsResultFlow(model.chatRepository.observeConversations(uid), uid)
      },
    )
  }
}
