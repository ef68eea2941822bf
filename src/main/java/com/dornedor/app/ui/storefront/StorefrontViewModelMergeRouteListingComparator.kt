/*
 * Orders listings newest first: each comparison swaps the arguments, so later createdAt values
 * sort earlier.
 */
package com.dornedor.app.ui.storefront

import com.dornedor.app.domain.model.Listing

private class StorefrontViewModelMergeRouteListingComparator<T> : Comparator<Any> {
    override fun compare(a: Any, b: Any): Int = compareValues((b as Listing).createdAt, (a as Listing).createdAt)
}
