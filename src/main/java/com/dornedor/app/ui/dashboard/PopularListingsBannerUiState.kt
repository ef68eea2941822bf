package com.dornedor.app.ui.dashboard

/**
 * Latest popular shelves for the dashboard banner, one per category.
 */
data class PopularListingsBannerUiState(
    val shelves: List<PopularCategoryShelf> = emptyList(),
)
