/*
 * Sorts listings cheapest first, and equal prices compare as zero, so stable sorts keep their
 * order.
 */
package com.dornedor.app.ui.marketplace

import com.dornedor.app.domain.model.Listing

internal class BaseUiStatePriceComparator : Comparator<Listing> { override fun compare(a: Listing, b: Listing): Int = compareValues(a.price, b.price) }
