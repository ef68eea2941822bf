/*
 * Exposes a Flow of booleans by collecting the upstream pair flow through
 * ChatViewModelFlowMapCollector, which yields each result's listenFailed flag in upstream order.
 */
package com.dornedor.app.ui.chat

import com.dornedor.app.data.repository.ConversationsResult

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

public class ChatViewModelFlowMapper(
    private val upstream: Flow<Pair<String, ConversationsResult>>,
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect(ChatViewModelFlowMapCollector(collector))
    }
}
