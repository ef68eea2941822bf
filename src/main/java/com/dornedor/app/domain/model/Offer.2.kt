package com.dornedor.app.domain.model

import kotlinx.serialization.Serializable

/**
 * Every field has a default, so decoding accepts missing keys; an offer without status or currency
 * reads as pending ZMW.
 */
@Serializable
data class Offer(
    val id: String = "",
    val listingId: String = "",
    val listingTitle: String = "",
    val buyerId: String = "",
    val buyerName: String = "",
    val buyerEmail: String? = null,
    val sellerId: String = "",
    val sellerName: String = "",
    val offerAmount: Double = 0.0,
    val askingPrice: Double = 0.0,
    val currency: String = "ZMW",
    val message: String = "",
    val status: String = "pending",
    val createdAt: String = "",
    val selectedTradeTerms: String? = null
)
