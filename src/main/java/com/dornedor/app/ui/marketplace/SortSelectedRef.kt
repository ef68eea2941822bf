package com.dornedor.app.ui.marketplace

/**
 * Forwards the picked sort option unchanged to the view model.
 */
private class SortSelectedRef(
    private val viewModel: MarketplaceViewModel,
) : (MarketplaceSortOption) -> Unit {
    override fun invoke(sortOption: MarketplaceSortOption) {
        viewModel.onSortSelected(sortOption)
    }
}
