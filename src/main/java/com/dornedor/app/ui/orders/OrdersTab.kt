package com.dornedor.app.ui.orders

/**
 * Orders tab: my purchases or my sales.
 */
enum class OrdersTab {
    /**
     * MyPurchases is the default selectedTab in OrdersUiState, so reordering entries changes only
     * ordinals.
     */
    MyPurchases,
    MySales,
}
