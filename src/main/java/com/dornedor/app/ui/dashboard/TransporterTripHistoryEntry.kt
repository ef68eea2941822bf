package com.dornedor.app.ui.dashboard

/** One trip history entry for a transporter. */
data class TransporterTripHistoryEntry(
    val requestId: String,
    val loadSummary: String,
    val kmDriven: Double,
    val status: String,
    val sortKey: Long,
)
