package com.dornedor.app.domain.model

/**
 * Represents dashboard metrics specifically for auctions
 */
data class DashboardAuctionMetrics(
    val active: Int = 0,
    val total: Int = 0
)
