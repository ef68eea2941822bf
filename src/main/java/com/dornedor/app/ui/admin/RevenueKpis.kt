/*
 * Admin revenue figures, plus month-over-month GMV growth.
 */
package com.dornedor.app.ui.admin

data class RevenueKpis(
    val totalGmv: Double,
    val platformFees: Double,
    val thisMonthGmv: Double,
    val priorMonthGmv: Double
) {
    /**
     * Null when the prior month is zero or less, which avoids dividing by zero. For example, 1200
     * against 1000 gives 20.0.
     */
    val momGrowthPercent: Float?
        get() = if (priorMonthGmv <= 0.0) null
        else (((thisMonthGmv - priorMonthGmv) / priorMonthGmv) * 100.0).toFloat()
}
