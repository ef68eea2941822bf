/*
 * Flow adapter: collecting it collects the upstream post lists and re-emits each one paired with
 * this flow's seller id.
 */
package com.dornedor.app.data.repository

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class SellerPostsFlow(
    private val upstream: Flow<List<StorefrontPost>>,
    private val sellerId: String
) : Flow<Pair<String, List<StorefrontPost>>> {
    override suspend fun collect(collector: FlowCollector<Pair<String, List<StorefrontPost>>>) {
        upstream.collect(SellerPostsCollector(collector, sellerId))
    }
}
