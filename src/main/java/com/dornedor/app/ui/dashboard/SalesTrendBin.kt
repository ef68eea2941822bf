/*
 * Holds one chart point: a date label with its revenue and order count.
 */
package com.dornedor.app.ui.dashboard

data class SalesTrendBin(
    val dateLabel: String,
    val revenue: Double,
    val orders: Int,
)
