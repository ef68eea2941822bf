package com.dornedor.app.domain.model

/** Convert to a pending Purchase. */
fun Offer.toPendingPurchase(createdAtMillis: String): Purchase = Purchase(
    listingId = listingId,
    listingTitle = listingTitle,
    buyerId = buyerId,
    buyerName = buyerName,
    sellerId = sellerId,
    sellerName = sellerName,
    quantity = 1,
    offerAmount = offerAmount,
    currency = currency,
    status = "pending_payment",
    provider = "mtn",
    createdAt = createdAtMillis,
    // Carry the offer's selected trade terms onto the pending Purchase.
    tradeTerms = selectedTradeTerms,
)
