/*
 * Supplies the descending-time order for one transporter's bids, using the same rule as the
 * request comparator.
 */
package com.dornedor.app.data.repository

import com.dornedor.app.domain.model.TransportBid
import com.dornedor.app.util.parseTimestampMillis
import kotlin.comparisons.compareValues

// Newest first; unparsable timestamps count as 0.
internal class BidsForTransporterComparator : Comparator<TransportBid> {
    override fun compare(a: TransportBid, b: TransportBid): Int {
        // Because b is parsed first, a later createdAt yields a negative result; two unparsable
        // stamps compare equal, and the stable sort keeps their order.
        return compareValues(
            parseTimestampMillis(b.createdAt) ?: 0L,
            parseTimestampMillis(a.createdAt) ?: 0L,
        )
    }
}
