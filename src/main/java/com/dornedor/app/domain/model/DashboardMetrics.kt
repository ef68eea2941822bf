/*
 * Turns purchases, commodities and auctions into dashboard figures limited to one user's view. A
 * DashboardMetricsScope picks the filter: super_admin sees everything, company_admin with a
 * non-blank company sees that company's records, and anyone else sees only records tied to their
 * uid. Revenue sums settled sales overall and over two back-to-back 30-day windows ending at
 * nowMs, and growth compares those two windows.
 */
package com.dornedor.app.domain.model

import com.dornedor.app.util.parseTimestampMillis
import kotlin.math.round

/**
 * Statuses are trimmed and lowercased before lookup, so both sets must hold lowercase values only.
 */
val SETTLED_PURCHASE_STATUSES = setOf("completed", "delivered")

val PENDING_PURCHASE_STATUSES = setOf(
    "pending_payment",
    "pending",
    "processing",
    "paid",
    "awaiting_payment",
    "pending_confirmation",
    "seller_confirmed",
    "shipped",
    "in_transit"
)

private const val MS_PER_DAY = 24L * 60 * 60 * 1000

fun isSettledPurchaseStatus(status: String?): Boolean =
    status?.trim()?.lowercase() in SETTLED_PURCHASE_STATUSES

fun isPendingPurchaseStatus(status: String?): Boolean =
    status?.trim()?.lowercase() in PENDING_PURCHASE_STATUSES

/**
 * Falls back to updatedAt when createdAt does not parse, then to 0, so such a purchase still adds
 * to total revenue but usually lands in neither 30-day window.
 */
fun purchaseTimestampMillis(p: Purchase): Long =
    parseTimestampMillis(p.createdAt)
        ?: parseTimestampMillis(p.updatedAt)
        ?: 0L

/**
 * Percent change rounded to one decimal: current 110.56 and previous 100 give 0.1056 * 1000 =
 * 105.6, rounded to 106, so 10.6. With no previous revenue, any positive current gives 100,
 * otherwise 0.
 */
fun computeGrowthPercent(current: Double, previous: Double): Double =
    when {
        previous > 0 -> round(((current - previous) / previous) * 1000) / 10.0
        current > 0 -> 100.0
        else -> 0.0
    }

/**
 * A user with both admin roles maps to super_admin because that check runs first, and a blank
 * companyId becomes null so company-admin filters fall back to uid matching.
 */
fun dashboardMetricsScopeFromUser(user: User): DashboardMetricsScope {
    val dashboardRole = when {
        user.hasAnyRole(UserRole.SUPER_ADMIN) -> "super_admin"
        user.hasAnyRole(UserRole.COMPANY_ADMIN) -> "company_admin"
        else -> user.role.toFirebaseString()
    }
    return DashboardMetricsScope(
        uid = user.uid,
        role = dashboardRole,
        companyId = user.companyId.trim().ifEmpty { null }
    )
}

private fun Purchase.belongsToCompany(companyId: String?): Boolean =
    sellerCompanyId == companyId || this.companyId == companyId

fun filterSalesPurchasesForScope(purchases: List<Purchase>, scope: DashboardMetricsScope): List<Purchase> =
    when {
        scope.role == "super_admin" -> purchases
        scope.role == "company_admin" && !scope.companyId.isNullOrBlank() ->
            purchases.filter { it.belongsToCompany(scope.companyId) }
        else -> purchases.filter { it.sellerId == scope.uid }
    }

/**
 * Unlike the sales filter, the fallback branch also keeps purchases where the user is the buyer,
 * which widens the pending count.
 */
fun filterRelatedPurchasesForScope(purchases: List<Purchase>, scope: DashboardMetricsScope): List<Purchase> =
    when {
        scope.role == "super_admin" -> purchases
        scope.role == "company_admin" && !scope.companyId.isNullOrBlank() ->
            purchases.filter { it.belongsToCompany(scope.companyId) }
        else -> purchases.filter { it.sellerId == scope.uid || it.buyerId == scope.uid }
    }

fun computeDashboardSalesMetrics(
    purchases: List<Purchase>,
    scope: DashboardMetricsScope,
    nowMs: Long = System.currentTimeMillis()
): DashboardSalesMetrics {
    val sales = filterSalesPurchasesForScope(purchases, scope)
    val related = filterRelatedPurchasesForScope(purchases, scope)
    val settledSales = sales.filter { isSettledPurchaseStatus(it.status) }
    val totalRevenue = settledSales.sumOf { it.totalAmount }

    // The current window includes both ends while the previous one stops before currentStart, so a
    // sale exactly 30 days old counts only once.
    val windowMs = 30L * MS_PER_DAY
    val currentStart = nowMs - windowMs
    val previousStart = nowMs - 2 * windowMs

    val last30DaysRevenue = settledSales
        .filter { sale ->
            val ts = purchaseTimestampMillis(sale)
            currentStart <= ts && ts <= nowMs
        }
        .sumOf { it.totalAmount }

    val previous30DaysRevenue = settledSales
        .filter { sale ->
            val ts = purchaseTimestampMillis(sale)
            ts in previousStart until currentStart
        }
        .sumOf { it.totalAmount }

    val monthlyGrowth = computeGrowthPercent(last30DaysRevenue, previous30DaysRevenue)
    val pendingOrders = related.count { isPendingPurchaseStatus(it.status) }

    return DashboardSalesMetrics(
        totalRevenue = totalRevenue,
        monthlyGrowth = monthlyGrowth,
        pendingOrders = pendingOrders,
        last30DaysRevenue = last30DaysRevenue,
        previous30DaysRevenue = previous30DaysRevenue
    )
}

fun computeDashboardInventoryMetrics(
    commodities: List<Commodity>,
    scope: DashboardMetricsScope
): DashboardInventoryMetrics {
    val scoped = when {
        scope.role == "super_admin" -> commodities.filter { !it.archived }
        scope.role == "company_admin" && !scope.companyId.isNullOrBlank() ->
            commodities.filter { !it.archived && it.companyId == scope.companyId }
        else -> commodities.filter { !it.archived && it.ownerSellerUid() == scope.uid }
    }
    val inStockItems = scoped.count { it.quantity > 0.0 }
    // Quantities of zero or below also match, so an out-of-stock item counts as low stock while
    // missing from inStock.
    val lowStockAlerts = scoped.count { it.quantity <= 5.0 }
    return DashboardInventoryMetrics(
        inStock = inStockItems,
        total = scoped.size,
        lowStock = lowStockAlerts
    )
}

fun computeDashboardAuctionMetrics(
    auctions: List<Auction>,
    scope: DashboardMetricsScope,
    nowMs: Long = System.currentTimeMillis()
): DashboardAuctionMetrics {
    val scoped = when {
        scope.role == "super_admin" -> auctions
        scope.role == "company_admin" && !scope.companyId.isNullOrBlank() ->
            auctions.filter { it.companyId == scope.companyId }
        else -> auctions.filter { it.sellerId == scope.uid }
    }
    val activeAuctions = scoped.count { auction ->
        val endMs = parseTimestampMillis(auction.endTime)
        // Needs a parseable future end time and a status of Active in any letter case; other
        // auctions still count toward total.
        endMs != null && auction.status.equals("Active", ignoreCase = true) && endMs > nowMs
    }
    return DashboardAuctionMetrics(
        active = activeAuctions,
        total = scoped.size
    )
}
