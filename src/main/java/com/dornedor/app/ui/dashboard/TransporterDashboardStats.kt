package com.dornedor.app.ui.dashboard

/**
 * Every field has a default, so TransporterDashboardStats() is a valid empty state. The
 * decision-time, per-km, fuel-cost and trend fields default to null rather than zero, which keeps
 * a missing figure distinct from a real zero.
 */
data class TransporterDashboardStats(
    val openLoads: Int = 0,
    val pendingQuotes: Int = 0,
    val wonLoads: Int = 0,
    val declinedQuotes: Int = 0,
    val notSelectedQuotes: Int = 0,
    val withdrawnQuotes: Int = 0,
    val winRatePercent: Double = 0.0,
    val wonValueZmw: Double = 0.0,
    val wonValueUsesEstimatedTotals: Boolean = false,
    val avgQuoteZmw: Double = 0.0,
    val avgDecisionHours: Double? = null,
    val tonnageWonMt: Double = 0.0,
    val estimatedKm: Double = 0.0,
    val kmDrivenTotal: Double = 0.0,
    val revenuePerKmZmw: Double? = null,
    val fuelCostPerKmZmw: Double? = null,
    val marginPerKmZmw: Double? = null,
    val estimatedFuelCostZmw: Double? = null,
    val verifiedDeliveries: Int = 0,
    val verifiedKm: Double = 0.0,
    val completedLoads: Int = 0,
    val loadsNearBase: Int = 0,
    val baseProvinceLabel: String? = null,
    val topRoute: String? = null,
    val laneRateInsights: List<LaneRateInsight> = emptyList(),
    val demandTrend: DemandTrend? = null,
    val laneRateTrend: LaneRateTrend? = null,
    val recentQuotes: List<TransporterRecentQuote> = emptyList(),
    val activeLoads: List<TransporterRecentQuote> = emptyList(),
    val wonValueHistory: List<SalesHistoryEntry> = emptyList(),
    val tripHistory: List<TransporterTripHistoryEntry> = emptyList(),
    val needsBaseLocation: Boolean = false,
    val needsContactPhone: Boolean = false
)
