/*
 * Adapts a selected category string into a call to the view model's onCategorySelected.
 */
package com.dornedor.app.ui.marketplace

internal class CategorySelectedRef(
    private val viewModel: MarketplaceViewModel,
) : (String) -> Unit {
    override fun invoke(category: String) {
        viewModel.onCategorySelected(category)
    }
}
