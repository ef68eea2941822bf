/*
 * One timestamped rate sample, in milliseconds, for a LaneRateTrend's list of points.
 */
package com.dornedor.app.ui.dashboard

data class LaneRatePoint(
    val timestampMillis: Long,
    val amountZmw: Double,
)
