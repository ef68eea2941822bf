/*
 * Lists the selectable time windows, each a short label plus a day count, with null days for All.
 */
package com.dornedor.app.ui.dashboard

enum class SalesTrendRange(val label: String, val days: Int?) {
    All("All", null),
    Last7("7D", 7),
    Last30("30D", 30),
    Last90("90D", 90),
}
