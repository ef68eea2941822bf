/*
 * Flow that, each time it is collected, collects the upstream seller-post batches through a new
 * FollowingFeedCollector, so author lookup and merging happen per collector.
 */
package com.dornedor.app.data.repository

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class FollowingFeedFlow(
    private val upstream: Flow<List<Pair<String, List<StorefrontPost>>>>,
    private val authorLookup: suspend (String) -> FollowingFeedAuthor?
) : Flow<List<StorefrontFeedPost>> {
    override suspend fun collect(collector: FlowCollector<List<StorefrontFeedPost>>) {
        upstream.collect(FollowingFeedCollector(collector, authorLookup))
    }
}
