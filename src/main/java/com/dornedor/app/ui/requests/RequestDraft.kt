package com.dornedor.app.ui.requests

/** Buyer request as entered by the user. */
internal data class RequestDraft(
    val productName: String,
    val quantity: Double,
    val unit: String,
    val maxPrice: Double,
    val currency: String,
    val location: String,
    val deliveryAddress: String,
    val buyerPhone: String,
    val daysNeeded: Int,
    val description: String?,
    val specifications: String?,
)
