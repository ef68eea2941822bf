/*
 * Holds a read-only snapshot of the money screen. By default it is loading, has no error, all
 * totals and counts are zero and there are no entries.
 */
package com.dornedor.app.ui.money

data class MoneyUiState(
    val isLoading: Boolean = true,
    val error: String? = null,
    val revenueZmw: Double = 0.0,
    val spendingZmw: Double = 0.0,
    val netZmw: Double = 0.0,
    val transportZmw: Double = 0.0,
    val feesWithheldZmw: Double = 0.0,
    val salesCount: Int = 0,
    val purchaseCount: Int = 0,
    val pendingCount: Int = 0,
    val entries: List<MoneyLedgerEntry> = emptyList(),
)
