/*
 * Orders auctions newest first: each comparison swaps the arguments, so later createdAt values
 * sort earlier.
 */
package com.dornedor.app.ui.storefront

import com.dornedor.app.domain.model.Auction

private class StorefrontViewModelUiStateAuctionComparator<T> : Comparator<Any> {
    override fun compare(a: Any, b: Any): Int = compareValues((b as Auction).createdAt, (a as Auction).createdAt)
}
