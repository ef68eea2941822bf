/*
 * A titled group of popular listings, each carrying its purchase count.
 */
package com.dornedor.app.ui.dashboard

data class PopularCategoryShelf(
    val title: String,
    val listings: List<PopularListingBannerItem>,
)
