package com.dornedor.app.data.repository

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.combine

// Combines the per-seller flows into one list of (seller, posts) pairs.
private class FollowingFeedCombinedFlow(
    private val flowArray: Array<Flow<Pair<String, List<StorefrontPost>>>>,
) : Flow<List<Pair<String, List<StorefrontPost>>>> {
    /**
     * Emits nothing until every seller flow has emitted once. Each list keeps flowArray's order.
     */
    override suspend fun collect(collector: FlowCollector<List<Pair<String, List<StorefrontPost>>>>) {
        combine(*flowArray) { it.toList() }.collect(collector)
    }
}
