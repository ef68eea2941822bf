/*
 * Bundles review stats with their review list, defaulting to zero stats and no reviews.
 */
package com.dornedor.app.domain.model

data class SellerReviewsPayload(
    val stats: SellerReviewStats = SellerReviewStats(),
    val reviews: List<SellerReviewWithId> = emptyList(),
)
