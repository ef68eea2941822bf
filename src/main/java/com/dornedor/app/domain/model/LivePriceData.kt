package com.dornedor.app.domain.model

/**
 * A single live commodity price.
 */
data class LivePriceData(
    val name: String,
    val price: Double,
    val currency: String,
    val unit: String,
    val exchange: String,
    val updatedAt: String
)
