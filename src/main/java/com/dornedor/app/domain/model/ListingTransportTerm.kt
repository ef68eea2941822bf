package com.dornedor.app.domain.model

import kotlinx.serialization.Serializable

/**
 * A transport term a listing offers: [term] is one of the [TradeTerms] codes, and
 * [priceAdjustment] is added to the order total when the buyer picks it (may be negative).
 */
@Serializable
data class ListingTransportTerm(
    val term: String = "",
    val priceAdjustment: Double = 0.0,
)
