/*
 * Groups bids by requestId for Kotlin's Grouping operations such as eachCount, which walk the
 * source through sourceIterator each time they run.
 */
package com.dornedor.app.data.repository

import com.dornedor.app.domain.model.TransportBid
import kotlin.collections.Grouping

internal class BidCountsByRequestGrouping(
    private val source: Iterable<TransportBid>,
) : Grouping<TransportBid, String> {
    override fun sourceIterator(): Iterator<TransportBid> = source.iterator()

    override fun keyOf(element: TransportBid): String = element.requestId
}
