/*
 * Binds one listing into a callback that takes a report reason and free-text details, then
 * forwards the listing, reason and details to the view model's reportListing.
 */
package com.dornedor.app.ui.marketplace

import com.dornedor.app.domain.model.Listing
import com.dornedor.app.domain.model.ReportReason

internal class ReportListingAction(
    private val viewModel: MarketplaceViewModel,
    private val listing: Listing,
) : (ReportReason, String) -> Unit {
    override fun invoke(reason: ReportReason, details: String) {
        viewModel.reportListing(listing, reason, details)
    }
}
