/*
 * Bundles the chart's bins with overall revenue and order totals and a percentage trend.
 */
package com.dornedor.app.ui.dashboard

data class SalesTrendComputed(
    val bins: List<SalesTrendBin>,
    val totalRevenue: Double,
    val totalOrders: Int,
    /** Trend, in percent. */
    val trendPercent: Double,
)
