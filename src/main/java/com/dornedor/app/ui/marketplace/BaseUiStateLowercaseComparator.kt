/*
 * Orders values as Strings by their Locale.ROOT lowercase forms, so values differing only in case
 * compare equal.
 */
package com.dornedor.app.ui.marketplace

import java.util.Comparator
import java.util.Locale
import kotlin.comparisons.compareValues

class BaseUiStateLowercaseComparator<T> : Comparator<T> {
    override fun compare(a: T, b: T): Int = compareValues((a as String).lowercase(Locale.ROOT), (b as String).lowercase(Locale.ROOT))
}
