/*
 * Holds one seller entry for the discovery screen, where only userId and storeName lack defaults,
 * and converts it into the domain trust-signal model.
 */
package com.dornedor.app.ui.discovery

import com.dornedor.app.domain.model.SellerTrustSignals

data class DiscoverSeller(
    val userId: String,
    val storeName: String,
    val username: String? = null,
    val description: String = "",
    val logoUrl: String? = null,
    val followerCount: Int = 0,
    val avgRating: Double = 0.0,
    val totalReviews: Int = 0,
    val accountCreatedAt: String? = null,
    val activeListings: Int? = null,
    val isVerified: Boolean = false
) {
    /**
     * Copies fields one-to-one, renaming avgRating to averageRating; a null accountCreatedAt or
     * activeListings is passed through as null.
     */
    fun toTrustSignals() = SellerTrustSignals(
        accountCreatedAt = accountCreatedAt,
        followerCount = followerCount,
        activeListings = activeListings,
        totalReviews = totalReviews,
        averageRating = avgRating,
        isVerified = isVerified
    )
}
