/*
 * Refines previousComparator: its result stands unless it is 0, and then the view model's recency
 * value orders the pair.
 */
package com.dornedor.app.ui.marketplace

import com.dornedor.app.domain.model.Listing
import java.util.Comparator
import kotlin.comparisons.compareValues

class BaseUiStateThenRecencyComparator2<T>(
    private val previousComparator: Comparator<T>,
    private val viewModel: MarketplaceViewModel,
) : Comparator<T> {
    override fun compare(a: T, b: T): Int {
        val result = previousComparator.compare(a, b)
        // The swapped argument order sorts larger recencyMillisForSort values first, and any
        // element that is not a Listing fails the cast.
        return if (result == 0) compareValues(viewModel.recencyMillisForSort(b as Listing), viewModel.recencyMillisForSort(a as Listing)) else result
    }
}
