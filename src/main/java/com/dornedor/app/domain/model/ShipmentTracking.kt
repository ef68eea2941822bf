/*
 * Holds a serializable shipment record whose status is a plain string key, plus helpers that read
 * that key. The key can be turned into a display label, a progress fraction from 0 to 1, or an
 * alarm flag. Other helpers order the event timeline newest first and match a tracking number.
 */
package com.dornedor.app.domain.model

import kotlinx.serialization.Serializable

@Serializable
data class ShipmentTracking(
    val id: String = "",
    val trackingNumber: String = "",
    val origin: String = "",
    val destination: String = "",
    val status: String = "pending",
    val sellerId: String = "",
    val buyerId: String = "",
    val events: List<TrackingEvent> = emptyList(),
    val createdAt: String = "",
    val updatedAt: String = ""
)

/**
 * Unknown keys become spaced and capitalised, so "on_hold" gives "On hold"; a blank key gives
 * "Unknown".
 */
fun shipmentStatusLabel(key: String): String = when (key) {
    "pending" -> "Pending"
    "active" -> "Active"
    "picked_up" -> "Picked up"
    "in_transit" -> "In transit"
    "out_for_delivery" -> "Out for delivery"
    "delivered" -> "Delivered"
    "exception" -> "Needs attention"
    "cancelled" -> "Cancelled"
    else -> key.replace('_', ' ').trim().replaceFirstChar { if (it.isLowerCase()) it.titlecase() else it.toString() }.ifBlank { "Unknown" }
}

fun shipmentStatusProgress(key: String): Float {
    if (key == "cancelled" || key == "exception") return 0f
    // "active" takes the same progress position as "pending".
    val normalized = when (key) {
        "active" -> "pending"
        else -> key
    }
    val index = ShipmentStatus.PROGRESS_ORDER.indexOf(normalized)
    if (index < 0) return 0f
    val lastIndex = ShipmentStatus.PROGRESS_ORDER.lastIndex
    // Index 2 of lastIndex 4 gives 0.5; a list of one entry or none returns 0 rather than dividing
    // by zero.
    return if (lastIndex <= 0) 0f else index.toFloat() / lastIndex.toFloat()
}

fun ShipmentTracking.displayTimeline(): List<TrackingEvent> =
    if (events.isNotEmpty()) {
        // Timestamps that are not numbers sort last.
        events.sortedByDescending { it.timestamp.toLongOrNull() ?: Long.MIN_VALUE }
    } else {
        // With no events, one synthetic event shows the current status, dated by updatedAt or else
        // createdAt.
        listOf(
            TrackingEvent(
                id = "$id-current",
                status = status,
                location = "",
                note = "Latest recorded status.",
                timestamp = updatedAt.ifBlank { createdAt }
            )
        )
    }

fun ShipmentTracking.matchesTrackingNumber(query: String): Boolean {
    val q = query.trim()
    // A blank query never matches, even a blank tracking number.
    if (q.isEmpty()) return false
    return trackingNumber.trim().equals(q, ignoreCase = true)
}

fun isShipmentStatusAlarming(key: String): Boolean =
    key == "exception" || key == "cancelled"
