/*
 * Fetches every conversation's directMessages node concurrently and builds one row per entry, in
 * input order.
 */
package com.dornedor.app.data.repository

import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope

internal suspend fun ChatRepository.conversationRows(entries: List<Pair<String, String>>): List<Map<String, Any?>> =
    coroutineScope {
        entries.map { (convId, lastReadAt) ->
            async {
                // A failed read yields a null snapshot instead of failing the whole batch.
                val convSnap = runCatching { db.getValue("directMessages/$convId") }.getOrNull()
                conversationRow(convId, convSnap, lastReadAt)
            }
        }.awaitAll()
    }
