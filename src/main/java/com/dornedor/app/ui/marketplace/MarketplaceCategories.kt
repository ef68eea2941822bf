/*
 * Fixed marketplace category names in display order, with ALL as the first entry.
 */
package com.dornedor.app.ui.marketplace

object MarketplaceCategories {
    const val ALL = "All"
    val options =
        listOf(
            ALL,
            "Agriculture",
            "Minerals",
            "Electronics",
            "Textiles",
            "Machinery",
            "Food & Beverage",
            "Services",
        )
}
