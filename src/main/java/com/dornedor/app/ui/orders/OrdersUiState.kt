/*
 * Holds the order list screen's state as one immutable value, starting in loading on the purchases
 * tab with no status filter applied.
 */
package com.dornedor.app.ui.orders

import com.dornedor.app.domain.model.Purchase

/**
 * Order list screen state: list, loading, filter, tab.
 */
data class OrdersUiState(
    val orders: List<Purchase> = emptyList(),
    val selectedTab: OrdersTab = OrdersTab.MyPurchases,
    val statusFilter: String = STATUS_ALL,
    val isLoading: Boolean = true,
    val isRefreshing: Boolean = false,
    val showSalesTab: Boolean = true,
) {
    /**
     * Fixed filter choices; the view model matches them case-insensitively, and "pending" also
     * covers "pending_payment".
     */
    val statusOptions: List<String> get() = listOf(
        STATUS_ALL,
        "pending_payment",
        "pending",
        "processing",
        "paid",
        "shipped",
        "completed",
        "delivered",
        "cancelled",
    )
}
