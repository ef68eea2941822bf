/*
 * Room row for the auctions table, keyed by id. The images list is stored through Converters as
 * one JSON text column. Only the highest-bidder and commodity columns may be null, and
 * AuctionEntityKt maps each row to and from the domain Auction.
 */
package com.dornedor.app.data.local

import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.room.TypeConverters

/**
 * Money values are Double and times are kept as plain String, with no parsing at this layer.
 */
@Entity(tableName = "auctions")
data class AuctionEntity(
    @PrimaryKey val id: String,
    val title: String,
    val description: String,
    val startingPrice: Double,
    val currentBid: Double,
    val currency: String,
    @TypeConverters(Converters::class) val images: List<String>,
    val sellerId: String,
    val sellerName: String,
    val category: String,
    val status: String,
    val startTime: String,
    val endTime: String,
    val bidCount: Int,
    val highestBidderId: String?,
    val highestBidderName: String?,
    val commodityId: String?,
    val minimumBidIncrement: Double,
    val createdAt: String
)
