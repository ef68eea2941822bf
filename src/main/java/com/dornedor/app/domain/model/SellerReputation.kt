package com.dornedor.app.domain.model

/**
 * Every field defaults to zero, so a default instance means no reviews and no sales.
 */
data class SellerReputation(
    val averageRating: Double = 0.0,
    val totalReviews: Int = 0,
    val positivePercentage: Int = 0,
    val totalSales: Int = 0,
    val score: Int = 0,
)
