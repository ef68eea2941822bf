/*
 * Binds one listing into a no-argument callback that passes only its id to the compare view
 * model's toggle.
 */
package com.dornedor.app.ui.marketplace

import com.dornedor.app.domain.model.Listing

private class CompareToggleAction(
    private val compareViewModel: CompareViewModel,
    private val listing: Listing,
) : () -> Unit {
    override fun invoke() {
        compareViewModel.toggle(listing.id)
    }
}
