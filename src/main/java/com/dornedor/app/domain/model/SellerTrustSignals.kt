package com.dornedor.app.domain.model

/**
 * Nullable counts keep "unknown" (null) apart from a real zero.
 */
data class SellerTrustSignals(
    val accountCreatedAt: String? = null,
    val followerCount: Int = 0,
    val activeListings: Int? = null,
    val completedSales: Int? = null,
    val totalReviews: Int = 0,
    val averageRating: Double = 0.0,
    val isVerified: Boolean = false,
) {
    /**
     * Checks totalReviews and not averageRating, which stays 0.0 when there are no reviews.
     */
    val hasReviews: Boolean get() = totalReviews > 0
}
