/*
 * Holds one crop's price forecast with monthly entries, key factors and advice; live prices
 * default to an empty map.
 */
package com.dornedor.app.domain.model

data class PriceForecastData(
    val crop: String,
    val currentGlobalPrice: LivePriceData?,
    val currentPriceEstimate: PriceRange?,
    val forecast: List<MonthForecast>,
    val keyFactors: List<String>,
    val tradingAdvice: String,
    val livePrices: Map<String, LivePriceData> = emptyMap()
)
