/*
 * Orders Listing values by the view model's recencyMillisForSort, with larger values first because
 * b is passed before a.
 */
package com.dornedor.app.ui.marketplace

import com.dornedor.app.domain.model.Listing
import java.util.Comparator
import kotlin.comparisons.compareValues

// Newest listings first.
class BaseUiStateRecencyComparator<T>(
    private val viewModel: MarketplaceViewModel,
) : Comparator<T> {
    override fun compare(a: T, b: T): Int = compareValues(viewModel.recencyMillisForSort(b as Listing), viewModel.recencyMillisForSort(a as Listing))
}
