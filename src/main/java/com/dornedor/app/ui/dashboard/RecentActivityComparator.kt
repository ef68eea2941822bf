/*
 * Sorts activity items by descending sortKey because the arguments are compared in swapped order.
 */
package com.dornedor.app.ui.dashboard

internal class RecentActivityComparator : Comparator<DashboardActivityItem> {
    override fun compare(a: DashboardActivityItem, b: DashboardActivityItem): Int =
        compareValues(b.sortKey, a.sortKey)
}
