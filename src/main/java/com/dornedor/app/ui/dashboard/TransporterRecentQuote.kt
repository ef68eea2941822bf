/*
 * Holds one transporter bid on a request: a load summary, the amount with currency and rate basis,
 * a status, and a Long key for ordering.
 */
package com.dornedor.app.ui.dashboard

data class TransporterRecentQuote(
    val bidId: String,
    val requestId: String,
    val loadSummary: String,
    val amount: Double,
    val currency: String,
    val rateBasis: String,
    val status: String,
    val sortKey: Long,
)
