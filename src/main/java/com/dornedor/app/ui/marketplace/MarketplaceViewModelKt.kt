/*
 * Derives a lowercase sort key from the trimmed location, falling back to shipping origin, else
 * empty.
 */
package com.dornedor.app.ui.marketplace

import com.dornedor.app.domain.model.Listing

internal fun sortLocationKey(listing: Listing): String {
    val loc = listing.location.trim()
    if (loc.isNotBlank()) return loc.lowercase()
    return listing.shippingInfo?.shippingFrom?.trim()?.lowercase().orEmpty()
}
