/*
 * Wraps a domain Listing with its purchase count for a popular-category shelf.
 */
package com.dornedor.app.ui.dashboard

import com.dornedor.app.domain.model.Listing

data class PopularListingBannerItem(
    val listing: Listing,
    val purchaseCount: Int,
)
