/*
 * Models an offer a buyer makes on a listing and turns it into a Purchase awaiting payment. The
 * conversion copies the listing, buyer, seller, currency and trade terms, fixes quantity at 1 and
 * uses offerAmount as totalAmount; the offer's id, message and askingPrice are dropped.
 */
package com.dornedor.app.domain.model

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so decoding tolerates missing keys.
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

/** Convert to a pending Purchase. */
fun Offer.toPendingPurchase(createdAtMillis: String): Purchase = Purchase(
    listingId = listingId,
    listingTitle = listingTitle,
    buyerId = buyerId,
    buyerName = buyerName,
    sellerId = sellerId,
    sellerName = sellerName,
    quantity = 1,
    totalAmount = offerAmount,
    currency = currency,
    status = "pending_payment",
    paymentMethod = "mtn",
    createdAt = createdAtMillis,
    // Carry the offer's selected trade terms onto the pending Purchase.
    selectedTradeTerms = selectedTradeTerms,
)
