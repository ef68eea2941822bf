/*
 * Adds a recency tie-breaker behind previousComparator, so the existing ordering decides first and
 * recency only splits the pairs it rates equal.
 */
package com.dornedor.app.ui.marketplace

import com.dornedor.app.domain.model.Listing
import java.util.Comparator
import kotlin.comparisons.compareValues

class BaseUiStateThenRecencyComparator3<T>(
    private val previousComparator: Comparator<T>,
    private val viewModel: MarketplaceViewModel,
) : Comparator<T> {
    override fun compare(a: T, b: T): Int {
        val result = previousComparator.compare(a, b)
        // With b passed first, larger recencyMillisForSort values come first, and the casts assume
        // every element is a Listing.
        return if (result == 0) compareValues(viewModel.recencyMillisForSort(b as Listing), viewModel.recencyMillisForSort(a as Listing)) else result
    }
}
