/*
 * Holds one auction listing's price, bidding, seller and timing data, and leaves the question of
 * whether it has bids to the shared bid rules.
 */
package com.dornedor.app.domain.model

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so kotlinx.serialization treats each key as optional and fills in
 * the default when it is missing from the input.
 */
@Serializable
data class Auction(
    val id: String = "",
    val title: String = "",
    val description: String = "",
    val startingPrice: Double = 0.0,
    val currentBid: Double = 0.0,
    val currency: String = "ZMW",
    val images: List<String> = emptyList(),
    val sellerId: String = "",
    val sellerName: String = "",
    val companyId: String? = null,
    val category: String = "",
    val status: String = "active",
    val startTime: String = "",
    val endTime: String = "",
    val bidCount: Int = 0,
    val highestBidderId: String? = null,
    val highestBidderName: String? = null,
    val commodityId: String? = null,
    val minimumBidIncrement: Double = 1.0,
    val createdAt: String = "",
    val updatedAt: String = ""
) {
    /**
     * Passes both the count and the highest bidder to the shared rule.
     */
    fun hasBids(): Boolean = AuctionBidRules.hasBids(bidCount, highestBidderId)
}
