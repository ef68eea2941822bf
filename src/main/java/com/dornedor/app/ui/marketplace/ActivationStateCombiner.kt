package com.dornedor.app.ui.marketplace

/** Combines the seller, activity, offers and dismiss-count flows into one activation state. */
internal class ActivationStateCombiner {
    /**
     * Second flag is true only with no activity and no offers; third becomes true once
     * dismissCount reaches 2.
     */
    suspend fun combine(
        isSeller: Boolean,
        hasActivity: Boolean,
        hasOffers: Boolean,
        dismissCount: Int
    ): MarketplaceActivationState =
        MarketplaceActivationState(
            isSeller,
            !hasActivity && !hasOffers,
            dismissCount >= 2
        )
}
