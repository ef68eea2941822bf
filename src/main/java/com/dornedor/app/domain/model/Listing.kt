package com.dornedor.app.domain.model

import kotlin.ranges.coerceAtLeast

fun Listing.sellerLineForThumbnail(defaultIfBlank: String = ""): String =
    sellerName.trim().ifBlank { sellerCompany.trim() }.ifEmpty { defaultIfBlank }

fun Listing.formatPriceCurrency(): String {
    val p = if (price % 1.0 == 0.0) price.toInt().toString() else String.format("%.2f", price)
    return "$p $currency"
}

fun Listing.offeredTransportTerms(): List<ListingTransportTerm> {
    if (transportTerms.isEmpty()) return emptyList()
    val byKey = transportTerms.distinctBy { it.term }
    // Output follows TradeTerms.LISTING_TERMS order; codes outside it are dropped, and duplicates
    // keep their first entry.
    return TradeTerms.LISTING_TERMS.mapNotNull { code -> byKey.find { it.term == code } }
}

fun List<ListingTransportTerm>.adjustmentFor(term: String): Double =
    firstOrNull { it.term == term }?.priceAdjustment ?: 0.0

/**
 * Never negative: 100.0 plus -130.0 gives 0.0.
 */
fun adjustedOrderTotal(baseTotal: Double, adjustment: Double): Double = (baseTotal + adjustment).coerceAtLeast(0.0)
