/*
 * Turns each upstream message-node snapshot into a list of message maps, each carrying its child
 * key as "id", emitted once per snapshot.
 */
package com.dornedor.app.data.repository

import com.google.firebase.database.DataSnapshot
import com.dornedor.app.util.messageSentAtMillis
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class MessagesFlow(
    private val upstream: Flow<DataSnapshot?>,
    private val repository: ChatRepository,
) : Flow<List<Map<String, Any?>>> {
    override suspend fun collect(collector: FlowCollector<List<Map<String, Any?>>>) {
        upstream.collect { snap ->
            val messages =
                if (snap?.exists() == true) {
                    // Messages lacking a send time count as 0 and sort first; stable sorting keeps
                    // snapshot order among ties.
                    snap.children.mapNotNull { child ->
                        child.key?.let { msgId ->
                            repository.toFlatMap(child).toMutableMap().apply { put("id", msgId) }
                        }
                    }.sortedBy { messageSentAtMillis(it) ?: 0L }
                } else {
                    // An absent node emits an empty list.
                    emptyList()
                }
            collector.emit(messages)
        }
    }
}
