package com.dornedor.app.domain.model

/**
 * Seasonal farming calendar for a region, one entry per month.
 */
data class SeasonalCalendarData(
    val region: String,
    val calendar: List<SeasonalMonth>
)
