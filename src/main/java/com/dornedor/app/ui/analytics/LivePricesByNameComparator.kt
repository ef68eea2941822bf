/*
 * Orders live price entries by their name field through compareValues, for use in sorting.
 */
package com.dornedor.app.ui.analytics

import com.dornedor.app.domain.model.LivePriceData

class LivePricesByNameComparator : Comparator<LivePriceData> {
    override fun compare(a: LivePriceData, b: LivePriceData): Int = compareValues(a.name, b.name)
}
