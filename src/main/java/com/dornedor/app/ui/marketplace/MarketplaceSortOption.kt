/*
 * Sort choices for marketplace listings, each carrying its display label.
 */
package com.dornedor.app.ui.marketplace

enum class MarketplaceSortOption(val label: String) {
    RECENT("Recent"),
    PRICE("Price"),
    LOCATION("Location"),
    TITLE_AZ("A–Z"),
}
