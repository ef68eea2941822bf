/*
 * Load counts for the last and previous 30 days, plus an optional top rising lane with its own
 * counts.
 */
package com.dornedor.app.ui.dashboard

data class DemandTrend(
    val loadsLast30Days: Int,
    val loadsPrev30Days: Int,
    val changePercent: Double?,
    val topRisingLane: String? = null,
    val topRisingLaneLast30: Int = 0,
    val topRisingLanePrev30: Int = 0,
)
