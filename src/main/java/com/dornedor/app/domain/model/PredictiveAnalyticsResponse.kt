/*
 * Carries one predictive analytics result: success flag, analysis type, region, season, month,
 * live-price availability and generation time, plus an optional error and result sections.
 */
package com.dornedor.app.domain.model

/**
 * Every nullable field defaults to null, so callers set only the sections they have.
 */
data class PredictiveAnalyticsResponse(
    val success: Boolean,
    val analysisType: AnalysisType,
    val region: String,
    val currentSeason: String,
    val currentMonth: Int,
    val livePricesAvailable: Boolean,
    val generatedAt: String,
    val error: String? = null,
    val recommendations: CropRecommendationsData? = null,
    val priceForecast: PriceForecastData? = null,
    val seasonalCalendar: SeasonalCalendarData? = null,
    val demandAnalysis: DemandAnalysisData? = null,
    val livePrices: LivePricesData? = null
)
