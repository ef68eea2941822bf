/*
 * Adapts a collector of booleans so that each upstream (String, ConversationsResult) pair forwards
 * only the result's listenFailed flag.
 */
package com.dornedor.app.ui.chat

import com.dornedor.app.data.repository.ConversationsResult

import kotlinx.coroutines.flow.FlowCollector

public class ChatViewModelFlowMapCollector(
    private val collector: FlowCollector<Boolean>,
) : FlowCollector<Pair<String, ConversationsResult>> {
    override suspend fun emit(value: Pair<String, ConversationsResult>) {
        collector.emit(value.second.listenFailed)
    }
}
