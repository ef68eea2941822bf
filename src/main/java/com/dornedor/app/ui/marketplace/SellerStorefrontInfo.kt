/*
 * Bundles a seller's reputation with storefront details; every field except the verified flag may
 * be null.
 */
package com.dornedor.app.ui.marketplace

import com.dornedor.app.domain.model.SellerReputation

data class SellerStorefrontInfo(
    val reputation: SellerReputation?,
    val storefrontUsername: String?,
    val accountCreatedAt: String?,
    val activeListings: Int?,
    val isVerified: Boolean,
)
