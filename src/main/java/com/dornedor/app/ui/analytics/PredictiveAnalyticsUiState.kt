/*
 * Holds one immutable snapshot of the predictive analytics screen: chosen region and crop labels,
 * busy flags, load progress per analysis type, the four analysis results, live prices keyed by
 * string, and an optional banner with its error flag.
 */
package com.dornedor.app.ui.analytics

import com.dornedor.app.domain.model.AnalysisType
import com.dornedor.app.domain.model.CropRecommendationsData
import com.dornedor.app.domain.model.DemandAnalysisData
import com.dornedor.app.domain.model.LivePriceData
import com.dornedor.app.domain.model.PriceForecastData
import com.dornedor.app.domain.model.SeasonalCalendarData

/**
 * Every type in AnalysisType.GENERATE_ALL starts Idle by default; a type outside that list has no
 * entry, so a loadStates lookup for it returns null.
 */
data class PredictiveAnalyticsUiState(
    val regionLabel: String = "All Zambia",
    val cropLabel: String = "Any crop",
    val generating: Boolean = false,
    val livePricesLoading: Boolean = false,
    val loadStates: Map<AnalysisType, AnalysisLoadState> =
        AnalysisType.GENERATE_ALL.associateWith { AnalysisLoadState.Idle },
    val recommendations: CropRecommendationsData? = null,
    val priceForecast: PriceForecastData? = null,
    val seasonalCalendar: SeasonalCalendarData? = null,
    val demandAnalysis: DemandAnalysisData? = null,
    val livePrices: Map<String, LivePriceData> = emptyMap(),
    val lastUpdated: String? = null,
    val currentSeason: String? = null,
    val banner: String? = null,
    val bannerIsError: Boolean = false
)
