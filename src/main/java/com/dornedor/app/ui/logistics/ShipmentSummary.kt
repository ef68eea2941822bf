/*
 * Carries one shipment's display fields: id, tracking number, route endpoints and status.
 */
package com.dornedor.app.ui.logistics

data class ShipmentSummary(
    val id: String,
    val trackingNumber: String,
    val origin: String,
    val destination: String,
    val status: String
)
