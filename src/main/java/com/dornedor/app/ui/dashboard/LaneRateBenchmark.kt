package com.dornedor.app.ui.dashboard

/**
 * Average rate for a lane + rate basis.
 * [kind] is [LaneRateBenchmarkKind.ASKING_RATES] or [LaneRateBenchmarkKind.WON_QUOTES].
 */
data class LaneRateBenchmark(
    val laneLabel: String,
    val rateBasis: String,
    val avgZmw: Double,
    val sampleSize: Int,
    val kind: String,
)
