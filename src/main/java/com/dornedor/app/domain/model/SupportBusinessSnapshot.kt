package com.dornedor.app.domain.model

/**
 * Aggregate seller business figures for the support context.
 */
data class SupportBusinessSnapshot(
    val settledRevenueZmw: Double? = null,
    val last30DaysRevenueZmw: Double? = null,
    val previous30DaysRevenueZmw: Double? = null,
    val monthlyGrowthPercent: Double? = null,
    val openOrders: Int? = null,
    val inventoryInStock: Int? = null,
    val inventoryTotal: Int? = null,
    val lowStockItems: Int? = null,
    val activeAuctions: Int? = null,
)
