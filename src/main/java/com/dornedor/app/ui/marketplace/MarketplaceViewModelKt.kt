package com.dornedor.app.ui.marketplace

import com.dornedor.app.domain.model.Listing

/**
 * A blank location falls back to the shipping origin, else an empty key.
 */
private fun Listing.sortLocationKey(): String {
    val loc = location.trim()
    if (loc.isNotBlank()) return loc.lowercase()
    return shippingInfo?.shippingFrom?.trim()?.lowercase().orEmpty()
}
