/*
 * Returns true when at least one of the listing, purchase or sale flags is set.
 */
package com.dornedor.app.ui.marketplace

internal class ActivityCombiner {
    suspend fun combine(
        hasListing: Boolean,
        hasPurchase: Boolean,
        hasSale: Boolean
    ): Boolean = hasListing || hasPurchase || hasSale
}
