/*
 * Holds one revenue row in ZMW, with its platform fee, payment channel and timestamp.
 */
package com.dornedor.app.ui.admin

import com.dornedor.app.util.formatDate

data class RevenueTransaction(
    val id: String,
    val label: String,
    val amountZmw: Double,
    val platformFeeZmw: Double,
    val channel: RevenueTxnFilter,
    val dateMillis: Long,
) {
    /**
     * Falls back to a dash when formatDate returns a blank string.
     */
    val date: String get() = formatDate(dateMillis).ifBlank { "—" }
}
