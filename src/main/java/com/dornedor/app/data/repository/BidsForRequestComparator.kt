/*
 * Supplies the descending-time order used for one request's bids.
 */
package com.dornedor.app.data.repository

import com.dornedor.app.domain.model.TransportBid
import com.dornedor.app.util.parseTimestampMillis
import kotlin.comparisons.compareValues

// Newest first; unparsable timestamps count as 0.
internal class BidsForRequestComparator : Comparator<TransportBid> {
    override fun compare(a: TransportBid, b: TransportBid): Int {
        // The arguments are swapped so larger millis sort first: 2000 against 1000 gives a
        // negative result, which puts the 2000 bid earlier.
        return compareValues(
            parseTimestampMillis(b.createdAt) ?: 0L,
            parseTimestampMillis(a.createdAt) ?: 0L,
        )
    }
}
