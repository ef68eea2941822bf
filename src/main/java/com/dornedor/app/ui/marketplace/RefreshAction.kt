/*
 * A no-argument callback that forwards to the view model's refresh.
 */
package com.dornedor.app.ui.marketplace

internal class RefreshAction(
    private val viewModel: MarketplaceViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.refresh()
    }
}
