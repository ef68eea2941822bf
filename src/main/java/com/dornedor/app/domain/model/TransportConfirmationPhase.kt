package com.dornedor.app.domain.model

/**
 * Handoff phases for manifest → pickup OTP → in transit → delivery OTP.
 */
object TransportConfirmationPhase {
    const val PENDING_MANIFEST = "pending_manifest"
    const val PENDING_PICKUP = "pending_pickup"
    const val IN_TRANSIT = "in_transit"
    const val PENDING_DELIVERY = "pending_delivery"
    const val DELIVERED = "delivered"

    /**
     * Phases in lifecycle order. Delivery can go from IN_TRANSIT straight to DELIVERED, skipping
     * PENDING_DELIVERY.
     */
    val ORDERED: List<String> = listOf(
        PENDING_MANIFEST,
        PENDING_PICKUP,
        IN_TRANSIT,
        PENDING_DELIVERY,
        DELIVERED,
    )
}
