/*
 * Compares supplier responses by createdAt converted to milliseconds, for use with sortedWith.
 */
package com.dornedor.app.data.repository

import com.dornedor.app.domain.model.SupplierResponse
import com.dornedor.app.util.parseTimestampMillis

// Newest first; timestamps that cannot be parsed count as 0.
class SupplierResponseNewestFirst : Comparator<SupplierResponse> {
    override fun compare(a: SupplierResponse, b: SupplierResponse): Int {
        val aTime = parseTimestampMillis(a.createdAt) ?: 0L
        val bTime = parseTimestampMillis(b.createdAt) ?: 0L
        // The arguments are swapped so larger times come first: 2000 against 1000 returns a
        // negative value, placing the 2000 response earlier.
        return compareValues(bTime, aTime)
    }
}
