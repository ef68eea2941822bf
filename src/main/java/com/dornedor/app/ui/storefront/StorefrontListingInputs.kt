/*
 * Bundles a listings snapshot with an optional listing, user, reputation and profile map into one
 * immutable value.
 */
package com.dornedor.app.ui.storefront

import com.dornedor.app.data.repository.ListingsSnapshot
import com.dornedor.app.domain.model.Listing
import com.dornedor.app.domain.model.SellerReputation
import com.dornedor.app.domain.model.User

/**
 * Visible only inside this module; every field except snapshot may be null.
 */
internal data class StorefrontListingInputs(
    val snapshot: ListingsSnapshot,
    val routeListing: Listing?,
    val user: User?,
    val reputation: SellerReputation?,
    val publicProfile: Map<String, Any?>?,
)
