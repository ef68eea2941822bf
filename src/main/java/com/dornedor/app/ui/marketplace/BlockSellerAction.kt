/*
 * Binds one listing into a no-argument callback that hands it to the view model's blockSeller.
 */
package com.dornedor.app.ui.marketplace

import com.dornedor.app.domain.model.Listing

internal class BlockSellerAction(
    private val viewModel: MarketplaceViewModel,
    private val listing: Listing,
) : () -> Unit {
    override fun invoke() {
        viewModel.blockSeller(listing)
    }
}
