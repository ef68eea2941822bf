package com.dornedor.app.domain.model

/**
 * Represents dashboard metrics specifically for inventory
 */
data class DashboardInventoryMetrics(
    val inStock: Int = 0,
    val total: Int = 0,
    val lowStock: Int = 0
)
