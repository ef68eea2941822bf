/*
 * Marketplace onboarding flags; the checklist shows only for new users who haven't dismissed it.
 */
package com.dornedor.app.ui.marketplace

data class MarketplaceActivationState(
    val isSellerRole: Boolean = false,
    val isNewUser: Boolean = false,
    val dismissed: Boolean = false,
) {
    val showChecklist: Boolean get() = isNewUser && !dismissed
}
