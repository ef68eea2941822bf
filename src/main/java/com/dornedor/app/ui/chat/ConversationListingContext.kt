/*
 * Holds a listing's id, title, seller, currency and asking price.
 */
package com.dornedor.app.ui.chat

public data class ConversationListingContext(
    val listingId: String,
    val listingTitle: String,
    val sellerId: String,
    val currency: String,
    val askingPrice: Double,
)
