/*
 * Adapts a selected category string into a call to the view model's onCategorySelected, as
 * CategorySelectedRef does.
 */
package com.dornedor.app.ui.marketplace

private class SecondaryCategorySelectedRef(
    private val viewModel: MarketplaceViewModel,
) : (String) -> Unit {
    override fun invoke(category: String) {
        viewModel.onCategorySelected(category)
    }
}
