package com.dornedor.app.ui.storefront

import com.dornedor.app.data.repository.ListingsSnapshot
import com.dornedor.app.domain.model.Listing
import com.dornedor.app.domain.model.SellerReputation
import com.dornedor.app.domain.model.User

/**
 * Combines the listings snapshot, route listing, user, seller reputation and public profile
 * into one [StorefrontListingInputs].
 */
internal fun combineStorefrontListingInputs(
    snapshot: ListingsSnapshot,
    routeListing: Listing?,
    user: User?,
    reputation: SellerReputation?,
    publicProfile: Map<String, Any?>?,
): StorefrontListingInputs =
    StorefrontListingInputs(snapshot, routeListing, user, reputation, publicProfile)
