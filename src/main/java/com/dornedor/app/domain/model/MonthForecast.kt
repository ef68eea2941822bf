package com.dornedor.app.domain.model

// Monthly price forecast (ZMW range when available)
data class MonthForecast(
    val month: String,
    val priceMin: Double,
    val priceMax: Double,
    val trend: String,
    val confidence: Int,
    val zmwMin: Double? = null,
    val zmwMax: Double? = null,
)
