/*
 * Holds the lowercase string values a transport bid status can take, as compile-time constants.
 */
package com.dornedor.app.domain.model

object TransportBidStatus {
    const val PENDING = "pending"
    const val ACCEPTED = "accepted"
    const val NOT_SELECTED = "not_selected"
    const val WITHDRAWN = "withdrawn"
    const val DECLINED = "declined"
}
