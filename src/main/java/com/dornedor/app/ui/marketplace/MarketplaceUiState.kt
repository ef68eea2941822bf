/*
 * Immutable state for the marketplace screen: shown listings, search, category and sort choices,
 * loading flags, listing counts, and verified-seller and saved-listing IDs.
 */
package com.dornedor.app.ui.marketplace

import com.dornedor.app.domain.model.Listing

/**
 * Built with no arguments, it starts loading, with no listings, category "All" and RECENT sort.
 */
data class MarketplaceUiState(
    val listings: List<Listing> = emptyList(),
    val searchQuery: String = "",
    val selectedCategory: String = "All",
    val sortOption: MarketplaceSortOption = MarketplaceSortOption.RECENT,
    val availableCategories: List<String> = MarketplaceCategories.options,
    val isLoading: Boolean = true,
    val isRefreshing: Boolean = false,
    val snapshotListenFailed: Boolean = false,
    val firebaseChildCount: Int = 0,
    val parsedListingCount: Int = 0,
    val publicListingCount: Int = 0,
    val verifiedSellerIds: Set<String> = emptySet(),
    val savedListingIds: Set<String> = emptySet()
)
