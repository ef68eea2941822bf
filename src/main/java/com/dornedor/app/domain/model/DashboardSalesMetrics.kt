/*
 * Sales figures produced by computeDashboardSalesMetrics, all zero by default.
 */
package com.dornedor.app.domain.model

data class DashboardSalesMetrics(
    val totalRevenue: Double = 0.0,
    val monthlyGrowth: Double = 0.0,
    val pendingOrders: Int = 0,
    val last30DaysRevenue: Double = 0.0,
    val previous30DaysRevenue: Double = 0.0
)
