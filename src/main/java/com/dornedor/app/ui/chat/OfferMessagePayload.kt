package com.dornedor.app.ui.chat

/** Structured details of an offer sent in chat. */
internal data class OfferMessagePayload(
    val offerId: String,
    val listingId: String,
    val listingTitle: String,
    val currency: String,
    val offerAmount: Double,
    val askingPrice: Double,
    val initialStatus: String,
    val note: String?,
)
