package com.dornedor.app.ui.dashboard

/**
 * Rate trend for a specific lane & costing basis.
 */
data class LaneRateTrend(
    val laneLabel: String,
    val rateBasis: String,
    val points: List<LaneRatePoint>,
    val changePercent: Double?,
)
