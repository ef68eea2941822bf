package com.dornedor.app.ui.dashboard

/** Sales/revenue event (ZMW). */
data class SalesHistoryEntry(
    val timestampMillis: Long,
    val revenueZmw: Double,
    val orders: Int,
)
