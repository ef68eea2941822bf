package com.dornedor.app.ui.transporter

/**
 * A bidding hauler's track record, from the user's transport counters.
 */
data class TransporterTrust(
    val completedDeliveries: Int = 0,
    val verifiedKm: Double = 0.0,
)
