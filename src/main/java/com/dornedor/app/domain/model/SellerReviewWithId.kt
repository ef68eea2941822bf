/*
 * One seller review keyed by its purchase ID, with an optional listing title.
 */
package com.dornedor.app.domain.model

data class SellerReviewWithId(
    val purchaseId: String,
    val rating: Int,
    val text: String,
    val reviewerId: String,
    val createdAt: String,
    val listingTitle: String? = null,
)
