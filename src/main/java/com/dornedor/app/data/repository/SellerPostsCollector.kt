/*
 * Tags each emitted post list with the fixed seller id, producing the pairs that
 * FollowingFeedCollector later merges.
 */
package com.dornedor.app.data.repository

import kotlinx.coroutines.flow.FlowCollector

class SellerPostsCollector(
    private val collector: FlowCollector<Pair<String, List<StorefrontPost>>>,
    private val sellerId: String
) : FlowCollector<List<StorefrontPost>> {
    override suspend fun emit(value: List<StorefrontPost>) {
        collector.emit(sellerId to value)
    }
}
