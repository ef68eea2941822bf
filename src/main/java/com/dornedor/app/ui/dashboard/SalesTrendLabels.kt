/*
 * Holds the default display text for the sales trend card: its headings, the two series names,
 * teaser text, and messages for no data at all or none in a range, each split over two lines by a
 * newline.
 */
package com.dornedor.app.ui.dashboard

data class SalesTrendLabels(
    val title: String = "Sales Trends",
    val subtitle: String = "Revenue and orders over time",
    val primaryLabel: String = "Revenue",
    val secondaryLabel: String = "Orders",
    val teaserTitle: String = "Your sales will appear here",
    val teaserBody: String = "Revenue and orders chart unlocks after your first sale.",
    val emptyAllText: String = "No transactions yet.\nYour sales and purchases will appear here.",
    val emptyRangeText: String = "No transactions in this range.\nTry a longer window like 90D or All.",
)
