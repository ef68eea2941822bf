/*
 * Marketplace hub tabs, each pairing a lookup key with a display label.
 */
package com.dornedor.app.ui.marketplace

enum class MarketplaceHubTab(val key: String, val label: String) {
    Browse("browse", "Listings"),
    Auctions("auctions", "Auctions"),
    Inventory("inventory", "Inventory"),
        ;

    companion object {
        /**
         * Null or unmatched keys, such as "orders", fall back to Browse.
         */
        fun fromKey(key: String?): MarketplaceHubTab =
            entries.firstOrNull { it.key == key } ?: Browse
    }
}
