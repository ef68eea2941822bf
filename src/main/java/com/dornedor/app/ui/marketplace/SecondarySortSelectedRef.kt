/*
 * Adapts a chosen sort option into a call to the view model's onSortSelected, the same call
 * SortSelectedRef makes.
 */
package com.dornedor.app.ui.marketplace

private class SecondarySortSelectedRef(
    private val viewModel: MarketplaceViewModel,
) : (MarketplaceSortOption) -> Unit {
    override fun invoke(sortOption: MarketplaceSortOption) {
        viewModel.onSortSelected(sortOption)
    }
}
