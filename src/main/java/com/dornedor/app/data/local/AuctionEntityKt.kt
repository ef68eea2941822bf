@file:JvmName("AuctionEntityKt")

package com.dornedor.app.data.local

import com.dornedor.app.domain.model.Auction

/**
 * Auction fields with no matching column are never read here, so whatever they hold is dropped
 * when an auction is saved.
 */
fun Auction.toEntity(): AuctionEntity =
    AuctionEntity(
        id = id,
        title = title,
        description = description,
        startingPrice = startingPrice,
        currentBid = currentBid,
        currency = currency,
        images = images,
        sellerId = sellerId,
        sellerName = sellerName,
        category = category,
        status = status,
        startTime = startTime,
        endTime = endTime,
        bidCount = bidCount,
        highestBidderId = highestBidderId,
        highestBidderName = highestBidderName,
        commodityId = commodityId,
        minimumBidIncrement = minimumBidIncrement,
        createdAt = createdAt
    )

// The entity does not store every domain field; those are filled with null and an empty string.
fun AuctionEntity.toDomain(): Auction =
    Auction(
        id = id,
        title = title,
        description = description,
        startingPrice = startingPrice,
        currentBid = currentBid,
        currency = currency,
        images = images,
        sellerId = sellerId,
        sellerName = sellerName,
        null,
        category = category,
        status = status,
        startTime = startTime,
        endTime = endTime,
        bidCount = bidCount,
        highestBidderId = highestBidderId,
        highestBidderName = highestBidderName,
        commodityId = commodityId,
        minimumBidIncrement = minimumBidIncrement,
        createdAt = createdAt,
        ""
    )
