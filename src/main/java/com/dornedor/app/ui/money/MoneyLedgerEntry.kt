/*
 * Holds one read-only money ledger row, with a Boolean isIncome flag and a Long sortKey.
 */
package com.dornedor.app.ui.money

data class MoneyLedgerEntry(
    val id: String,
    val title: String,
    val counterparty: String,
    val sortKey: Long,
    val amount: Double,
    val isIncome: Boolean,
)
