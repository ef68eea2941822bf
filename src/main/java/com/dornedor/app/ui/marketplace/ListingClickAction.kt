/*
 * Binds one listing into a no-argument callback that reports only the listing's id to
 * onListingClick.
 */
package com.dornedor.app.ui.marketplace

import com.dornedor.app.domain.model.Listing

internal class ListingClickAction(
    private val onListingClick: (String) -> Unit,
    private val listing: Listing,
) : () -> Unit {
    override fun invoke() {
        onListingClick(listing.id)
    }
}
