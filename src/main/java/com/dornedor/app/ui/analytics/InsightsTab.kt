package com.dornedor.app.ui.analytics

import com.dornedor.app.domain.model.AnalysisType

/** The four main insight categories (maps to the four [AnalysisType]s). */
enum class InsightsTab(val label: String, val type: AnalysisType) {
    /**
     * Labels are display text and differ from entry names, e.g. Forecast shows "Prices".
     */
    Recommendations("Crops", AnalysisType.RECOMMENDATIONS),
    Forecast("Prices", AnalysisType.PRICE_FORECAST),
    Calendar("Calendar", AnalysisType.SEASONAL_CALENDAR),
    Demand("Demand", AnalysisType.DEMAND_ANALYSIS)
}
