/*
 * Returns a copy of the marketplace UI state with blocked sellers' listings removed and the
 * verified and saved id sets attached.
 */
package com.dornedor.app.ui.marketplace

private fun filterUiState(
    state: MarketplaceUiState,
    blocked: Set<String>,
    verified: Set<String>,
    saved: Set<String>,
): MarketplaceUiState {
    // When nothing is blocked, the state is reused without filtering.
    val withoutBlocked =
        if (blocked.isEmpty()) state
        else
            state.copy(
                listings =
                    state.listings.filter { listing ->
                        listing.ownerSellerUid() !in blocked
                    },
            )
    return withoutBlocked.copy(
        verifiedSellerIds = verified,
        savedListingIds = saved,
    )
}
