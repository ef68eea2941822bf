/*
 * Turns each upstream pair into one list of ConversationUi by enriching every row through
 * ChatViewModel with the pair's string.
 */
package com.dornedor.app.ui.chat

import com.dornedor.app.data.repository.ConversationsResult

import kotlinx.coroutines.flow.FlowCollector

public class ChatViewModelTransformCollector(
    private val collector: FlowCollector<List<ConversationUi>>,
    private val model: ChatViewModel,
) : FlowCollector<Pair<String, ConversationsResult>> {
    // Enriches every conversation row with the peer's profile, then emits the whole list.
    override suspend fun emit(value: Pair<String, ConversationsResult>) {
        val s = value.first
        val result = value.second
        val list = ArrayList<ConversationUi>()
        for (map in result.rows) {
            list.add(model.enrichConversationWithPeerProfile(map, s))
        }
        // Emits once per upstream value, after all rows are enriched; empty rows give an empty
        // list.
        collector.emit(list)
    }
}
