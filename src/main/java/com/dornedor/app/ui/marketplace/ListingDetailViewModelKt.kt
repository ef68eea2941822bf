package com.dornedor.app.ui.marketplace

import com.dornedor.app.domain.model.Listing

/**
 * A null isPublic does not count as taken down; status matches case-insensitively.
 */
fun listingIsTakenDown(listing: Listing): Boolean =
    listing.isPublic == false || listing.status.equals("removed", ignoreCase = true)

/**
 * Epoch milliseconds from a stored timestamp: a number, a numeric string or an ISO-8601 instant.
 * Anything else (including null) gives 0.
 */
fun firestoreEpochMs(value: Any?): Long = when (value) {
    is Number -> value.toLong()
    is String -> value.trim().toLongOrNull()
        ?: runCatching { java.time.Instant.parse(value.trim()).toEpochMilli() }.getOrDefault(0L)
    else -> 0L
}
