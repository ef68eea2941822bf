/*
 * Turns a signed-in user into a live stream of dashboard states. It first derives a metrics scope
 * from the profile and picks a listings source. It then combines five repository flows, and on
 * every emission it recomputes sales, inventory, auction and buyer figures into one
 * DashboardUiState with loading off. emitAll keeps this collector suspended while the combined
 * flow runs, so code after this call runs only once that flow completes.
 */
package com.dornedor.app.ui.dashboard

import android.util.Log

import com.google.firebase.auth.FirebaseUser
import com.dornedor.app.BuildConfig
import com.dornedor.app.data.repository.RtdbActivityRaw
import com.dornedor.app.domain.model.Auction
import com.dornedor.app.domain.model.Commodity
import com.dornedor.app.domain.model.DashboardMetricsScope
import com.dornedor.app.domain.model.Listing
import com.dornedor.app.domain.model.Purchase
import com.dornedor.app.domain.model.User
import com.dornedor.app.domain.model.canAccessSellerTools
import com.dornedor.app.domain.model.computeDashboardAuctionMetrics
import com.dornedor.app.domain.model.computeDashboardInventoryMetrics
import com.dornedor.app.domain.model.computeDashboardSalesMetrics
import com.dornedor.app.domain.model.dashboardMetricsScopeFromUser
import com.dornedor.app.domain.model.filterRelatedPurchasesForScope
import com.dornedor.app.domain.model.filterSalesPurchasesForScope
import com.dornedor.app.domain.model.isSettledPurchaseStatus
import com.dornedor.app.domain.model.isTransporter

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf

internal suspend fun FlowCollector<DashboardUiState>.emitDashboardFor(
    user: User?,
    uid: String,
    fu: FirebaseUser,
    model: DashboardViewModel,
) {
    // Uses a scope holding only the uid both when there is no profile and when
    // dashboardMetricsScopeFromUser returns null for it.
    val metricsScope = user?.let { dashboardMetricsScopeFromUser(it) ?: DashboardMetricsScope(uid = uid) }
        ?: DashboardMetricsScope(uid = uid)
    // Transporters without seller-tool access get a fixed empty listings flow, so their listing
    // count is always 0.
    val transporterOnly = user != null && user.isTransporter && !user.canAccessSellerTools()
    val listingsFlow = if (transporterOnly) {
        flowOf(emptyList())
    } else {
        model.listingRepository.observeListings()
    }
    // combine waits until every flow has emitted once, then reruns the lambda with each flow's
    // latest value whenever any of them emits.
    emitAll(
            combine(
                    listingsFlow,
                    model.purchaseRepository.observeAllPurchases(),
                    model.commodityRepository.observeCommodities(),
                    model.auctionRepository.observeAuctions(),
                    model.rtdbDashboardActivityRepository.observe(uid),
                ) { allListings: List<Listing>,
                    allPurchases: List<Purchase>,
                    commodities: List<Commodity>,
                    auctions: List<Auction>,
                    rtdb: RtdbActivityRaw,
                    ->
                    val sales = computeDashboardSalesMetrics(allPurchases, metricsScope)
                    val inventory = computeDashboardInventoryMetrics(commodities, metricsScope)
                    val auctionMetrics = computeDashboardAuctionMetrics(auctions, metricsScope)
                    val related = filterRelatedPurchasesForScope(allPurchases, metricsScope)
                    // The listing count is matched against the raw uid through
                    // countsForSellerDashboard, not through the metrics scope.
                    val myListings = allListings.filter { it.countsForSellerDashboard(uid) }
                    // Only settled purchases where this user is the buyer are summed; for example,
                    // settled 40 and 60 plus a pending 100 give 100.
                    val buyerSpending = allPurchases
                        .filter { it.buyerId == uid && isSettledPurchaseStatus(it.status) }
                        .sumOf { it.totalAmount }
                    // Blank names count as missing, so the order is the profile name, then the
                    // auth account name, then a literal word.
                    val displayName =
                        user?.displayName?.takeIf { it.isNotBlank() }
                            ?: fu.displayName?.takeIf { it.isNotBlank() }
                            ?: "there"
                    // The storefront slug is the trimmed username, or the uid when the username is
                    // absent or only whitespace.
                    val slug = user?.storefrontUsername?.trim()?.takeIf { it.isNotEmpty() } ?: uid
                    val recentActivity = model.buildRtdbRecentActivity(uid, user, rtdb, related)
                    // The chart keeps settled in-scope sales and drops repeated ids, keeping the
                    // first of each, so a purchase that appears twice counts once.
                    val chartPurchases =
                        filterSalesPurchasesForScope(allPurchases, metricsScope)
                            .filter { isSettledPurchaseStatus(it.status) }
                            .distinctBy { it.id }
                    // The metrics summary is written to the log only in debug builds.
                    if (BuildConfig.DEBUG) {
                        Log.d(
                            "DashboardViewModel",
                            "dashboard metrics: revenue=${sales.totalRevenue} growth=${sales.monthlyGrowth} " +
                                "pending=${sales.pendingOrders} auctions=${auctionMetrics.active}/${auctionMetrics.total} " +
                                "inventory=${inventory.inStock}/${inventory.total} chart=${chartPurchases.size}",
                        )
                    }
                    // Arguments are positional in constructor order, and totalRevenue and
                    // pendingOrders each fill two slots, so reordering them changes which figure
                    // each field shows.
                    DashboardUiState(
                        displayName,
                        myListings.size,
                        sales.pendingOrders,
                        sales.totalRevenue,
                        buyerSpending,
                        sales.totalRevenue,
                        auctionMetrics.active,
                        auctionMetrics.total,
                        inventory.inStock,
                        inventory.total,
                        sales.monthlyGrowth,
                        sales.pendingOrders,
                        inventory.lowStock,
                        recentActivity,
                        model.buildSalesHistory(chartPurchases),
                        isLoading = false,
                        storefrontNavSlug = slug,
                        heroHeadline = model.buildHeroHeadline(displayName),
                        heroSubtitle = model.buildHeroSubtitle(sales.pendingOrders, myListings.size),
                    )
                },
        )
}
