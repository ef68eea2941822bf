/*
 * Holds one seller review: rating, text, reviewer, creation time, optional listing title.
 */
package com.dornedor.app.domain.model

data class SellerReviewRecord(
    val rating: Int,
    val text: String,
    val reviewerId: String,
    val createdAt: String,
    val listingTitle: String? = null,
)
