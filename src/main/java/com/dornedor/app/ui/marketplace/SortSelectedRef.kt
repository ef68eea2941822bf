/*
 * Adapts a chosen sort option into a call to the view model's onSortSelected.
 */
package com.dornedor.app.ui.marketplace

internal class SortSelectedRef(
    private val viewModel: MarketplaceViewModel,
) : (MarketplaceSortOption) -> Unit {
    override fun invoke(sortOption: MarketplaceSortOption) {
        viewModel.onSortSelected(sortOption)
    }
}
