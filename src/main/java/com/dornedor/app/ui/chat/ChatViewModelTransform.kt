/*
 * Extension on a list collector that collects the pair flow and turns each ConversationsResult
 * into enriched ConversationUi rows through ChatViewModelTransformCollector.
 */
package com.dornedor.app.ui.chat

import com.dornedor.app.data.repository.ConversationsResult

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

public suspend fun FlowCollector<List<ConversationUi>>.transformConversations(
    transformFlow: Flow<Pair<String, ConversationsResult>>,
    model: ChatViewModel,
) {
    transformFlow.collect(ChatViewModelTransformCollector(this, model))
}
