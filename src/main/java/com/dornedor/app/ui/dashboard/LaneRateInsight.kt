package com.dornedor.app.ui.dashboard

/**
 * Compares an average quote for a lane + rate basis
 * against a benchmark average for the same lane/basis.
 */
data class LaneRateInsight(
    val laneLabel: String,
    val rateBasis: String,
    val myAvgQuoteZmw: Double,
    val myQuoteCount: Int,
    val benchmarkAvgZmw: Double,
    val benchmarkSampleSize: Int,
    val benchmarkKind: String,
)
