/*
 * Analysis kinds, each paired with its wire string.
 */
package com.dornedor.app.domain.model

enum class AnalysisType(val wire: String) {
    RECOMMENDATIONS("recommendations"),
    PRICE_FORECAST("priceForecast"),
    SEASONAL_CALENDAR("seasonalCalendar"),
    DEMAND_ANALYSIS("demandAnalysis"),
    LIVE_PRICES("livePrices");

    companion object {
        /**
         * Returns null for null or unmatched strings; matching is case-sensitive, so
         * "PriceForecast" finds nothing.
         */
        fun fromWire(value: String?): AnalysisType? = entries.find { it.wire == value }

        /**
         * Every kind except LIVE_PRICES.
         */
        val GENERATE_ALL = listOf(
            RECOMMENDATIONS,
            PRICE_FORECAST,
            SEASONAL_CALENDAR,
            DEMAND_ANALYSIS
        )
    }
}
