/*
 * Assembles a user's support account snapshot from purchases, commodities and auctions. Revenue
 * and open orders come from seller-scoped sales metrics, and inventory and auction counts from
 * their own metrics. mergeSupportBusiness joins those two partial snapshots, while buyer and
 * seller order counts and the latest order are tallied separately. One nowMs is passed down so
 * every time window and label uses the same instant.
 */
package com.dornedor.app.domain.model

import java.time.Instant
import java.time.ZoneOffset

/**
 * Entries must stay lowercase, because the buyer's status is lowercased before this membership
 * check.
 */
val SUPPORT_PENDING_PAYMENT_STATUSES = setOf(
    "pending",
    "awaiting_payment",
    "pending_confirmation",
    "pending_approval",
    "pending_payment",
)

fun buildSupportBusinessFromPurchases(
    uid: String,
    purchases: List<Purchase>,
    nowMs: Long = System.currentTimeMillis(),
): SupportBusinessSnapshot {
    // The user is scoped as seller, and only the revenue and open-order fields are filled.
    val s = computeDashboardSalesMetrics(purchases, DashboardMetricsScope(uid, "seller"), nowMs)
    return SupportBusinessSnapshot(
        settledRevenueZmw = s.totalRevenue,
        last30DaysRevenueZmw = s.last30DaysRevenue,
        previous30DaysRevenueZmw = s.previous30DaysRevenue,
        monthlyGrowthPercent = s.monthlyGrowth,
        openOrders = s.pendingOrders,
    )
}

fun buildSupportInventoryAuctionMetrics(
    uid: String,
    commodities: List<Commodity>,
    auctions: List<Auction>,
    nowMs: Long = System.currentTimeMillis(),
): SupportBusinessSnapshot {
    // Inventory and auction metrics share one seller scope; the remaining snapshot fields keep the
    // constructor's defaults.
    val scope = DashboardMetricsScope(uid, "seller")
    val inv = computeDashboardInventoryMetrics(commodities, scope)
    val auc = computeDashboardAuctionMetrics(auctions, scope, nowMs)
    return SupportBusinessSnapshot(
        inventoryInStock = inv.inStock,
        inventoryTotal = inv.total,
        lowStockItems = inv.lowStock,
        activeAuctions = auc.active,
    )
}

/**
 * Takes revenue and order fields from the first input and inventory and auction fields from the
 * second; other fields of either input are dropped.
 */
fun mergeSupportBusiness(
    fromPurchases: SupportBusinessSnapshot,
    fromInventory: SupportBusinessSnapshot,
): SupportBusinessSnapshot =
    SupportBusinessSnapshot(
        settledRevenueZmw = fromPurchases.settledRevenueZmw,
        last30DaysRevenueZmw = fromPurchases.last30DaysRevenueZmw,
        previous30DaysRevenueZmw = fromPurchases.previous30DaysRevenueZmw,
        monthlyGrowthPercent = fromPurchases.monthlyGrowthPercent,
        openOrders = fromPurchases.openOrders,
        inventoryInStock = fromInventory.inventoryInStock,
        inventoryTotal = fromInventory.inventoryTotal,
        lowStockItems = fromInventory.lowStockItems,
        activeAuctions = fromInventory.activeAuctions,
    )

fun buildSupportOrdersSnapshot(
    uid: String,
    purchases: List<Purchase>,
    nowMs: Long = System.currentTimeMillis(),
): SupportOrdersSnapshot {
    var asBuyer = 0
    var asSeller = 0
    var pendingPayment = 0
    var inTransit = 0
    var latest: SupportLatestOrderSnapshot? = null
    var latestTs = -1L

    for (p in purchases) {
        val isBuyer = p.buyerId == uid
        val isSeller = p.sellerId == uid
        // Purchases not involving uid are skipped. If the user is both buyer and seller, the
        // purchase counts in both tallies and its role is reported as buyer.
        if (!isBuyer && !isSeller) continue

        // A blank status becomes pending, so it counts toward pendingPayment when the user is the
        // buyer.
        val status = p.status.ifBlank { "pending" }
        val role = if (isBuyer) "buyer" else "seller"

        if (isBuyer) asBuyer++
        if (isSeller) asSeller++
        if (isBuyer && status.lowercase() in SUPPORT_PENDING_PAYMENT_STATUSES) pendingPayment++
        if (status.equals("shipped", ignoreCase = true)) inTransit++

        val ts = purchaseTimestampMillis(p)
        // Strict comparison keeps the first purchase among equal timestamps; if no timestamp
        // exceeds -1, latest stays null.
        if (ts > latestTs) {
            latestTs = ts
            // Blank id and title become null; updatedAt is null for a non-positive or future
            // timestamp.
            latest = SupportLatestOrderSnapshot(
                id = p.id.takeUnless { it.isBlank() },
                role = role,
                status = status,
                title = p.listingTitle.takeUnless { it.isBlank() },
                updatedAt = relativeTimeLabel(ts, nowMs),
            )
        }
    }

    return SupportOrdersSnapshot(
        asBuyer = asBuyer,
        asSeller = asSeller,
        pendingPayment = pendingPayment,
        inTransit = inTransit,
        openDisputes = null,
        latest = latest,
    )
}

fun relativeTimeLabel(ts: Long, nowMs: Long = System.currentTimeMillis()): String? {
    if (ts <= 0L) return null
    val diffMs = nowMs - ts
    if (diffMs < 0L) return null
    // Division truncates: a 119-second gap gives mins = 1, "1 min ago"; 150 minutes gives hours =
    // 2, "2 hours ago".
    val mins = diffMs / 60_000L
    if (mins < 1L) return "just now"
    if (mins < 60L) return "$mins min ago"
    val hours = mins / 60L
    if (hours < 24L) return if (hours == 1L) "1 hour ago" else "$hours hours ago"
    val days = hours / 24L
    if (days < 30L) return if (days == 1L) "1 day ago" else "$days days ago"
    // From 30 days on, the label is ts's UTC calendar date in LocalDate's year-month-day form.
    val date = Instant.ofEpochMilli(ts).atZone(ZoneOffset.UTC).toLocalDate()
    return date.toString()
}

fun buildSupportAccountSnapshot(
    uid: String,
    emailVerified: Boolean?,
    kyc: SupportKycSnapshot?,
    purchases: List<Purchase>,
    commodities: List<Commodity>,
    auctions: List<Auction>,
    nowMs: Long = System.currentTimeMillis(),
): SupportAccountSnapshot {
    val fromPurchases = buildSupportBusinessFromPurchases(uid, purchases, nowMs)
    val fromInventory = buildSupportInventoryAuctionMetrics(uid, commodities, auctions, nowMs)
    return SupportAccountSnapshot(
        emailVerified = emailVerified,
        kyc = kyc,
        orders = buildSupportOrdersSnapshot(uid, purchases, nowMs),
        business = mergeSupportBusiness(fromPurchases, fromInventory),
    )
}
