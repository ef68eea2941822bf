/*
 * Holds one immutable snapshot of what the dashboard screen shows, combining plain counts and
 * amounts with market price tiles, profile setup state, activity and sales history lists, and
 * optional transporter stats. As a data class it gets equals and copy, so single fields can change
 * while the rest are kept.
 */
package com.dornedor.app.ui.dashboard

import com.dornedor.app.data.repository.MarketPriceTile
import com.dornedor.app.ui.profile.ProfileSetupHomeState

/**
 * Defaults describe the state before data arrives: isLoading is true, while counts and amounts are
 * zero, lists are empty, strings are blank, flags are false and nullable fields are null. Market
 * prices have their own loading and error fields, separate from the screen-wide ones.
 */
data class DashboardUiState(
    val displayName: String = "",
    val totalListings: Int = 0,
    val activeOrders: Int = 0,
    val revenueZmw: Double = 0.0,
    val spendingZmw: Double = 0.0,
    val totalRevenueZmw: Double = 0.0,
    val activeAuctionsCount: Int = 0,
    val totalAuctionsCount: Int = 0,
    val inventoryInStock: Int = 0,
    val inventoryTotal: Int = 0,
    val monthlyGrowthPercent: Double = 0.0,
    val pendingOrders: Int = 0,
    val lowStockCount: Int = 0,
    val recentActivity: List<DashboardActivityItem> = emptyList(),
    val salesHistory: List<SalesHistoryEntry> = emptyList(),
    val marketPrices: List<MarketPriceTile> = emptyList(),
    val marketPricesLoading: Boolean = false,
    val marketPricesError: String? = null,
    val isLoading: Boolean = true,
    val storefrontNavSlug: String = "",
    val heroHeadline: String = "",
    val heroSubtitle: String = "",
    val error: String? = null,
    val isSellerRole: Boolean = false,
    val canAccessLogisticsHub: Boolean = false,
    val profileSetup: ProfileSetupHomeState = ProfileSetupHomeState(),
    val transporter: TransporterDashboardStats? = null,
    val unreadMessages: Int = 0,
)
