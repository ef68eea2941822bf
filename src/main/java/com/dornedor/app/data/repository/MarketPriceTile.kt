package com.dornedor.app.data.repository

/** Market price entry with an optional change percentage. */
data class MarketPriceTile(
    val key: String,
    val displayName: String,
    val unit: String,
    val price: Double,
    val changePercent: Double? = null,
)
