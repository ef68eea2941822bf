/*
 * Holds the shipment status strings as constants, plus the five progress stages in order.
 */
package com.dornedor.app.domain.model

object ShipmentStatus {
    const val PENDING = "pending"
    const val PICKED_UP = "picked_up"
    const val IN_TRANSIT = "in_transit"
    const val OUT_FOR_DELIVERY = "out_for_delivery"
    const val DELIVERED = "delivered"
    const val EXCEPTION = "exception"
    const val CANCELLED = "cancelled"
    const val ACTIVE = "active"

    /**
     * EXCEPTION, CANCELLED and ACTIVE are left out, so indexOf gives -1 for them.
     */
    val PROGRESS_ORDER = listOf(
        PENDING,
        PICKED_UP,
        IN_TRANSIT,
        OUT_FOR_DELIVERY,
        DELIVERED,
    )
}
