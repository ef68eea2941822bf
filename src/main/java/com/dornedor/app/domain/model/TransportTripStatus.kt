/*
 * Trip states; LIVE is the default trip status, and COMPLETED gates delivery credit.
 */
package com.dornedor.app.domain.model

object TransportTripStatus {
    const val LIVE = "live"
    const val COMPLETED = "completed"
    const val CANCELLED = "cancelled"
}
