/*
 * Models one transporter's bid on a transport request as a serializable record, and turns bid
 * status keys into display labels.
 */
package com.dornedor.app.domain.model

import kotlinx.serialization.Serializable

/**
 * Every field has a default, so decoding still succeeds when a payload omits keys.
 */
@Serializable
data class TransportBid(
    val id: String = "",
    val requestId: String = "",
    val requesterId: String = "",
    val transporterId: String = "",
    val transporterName: String = "",
    val transporterPhone: String = "",
    val transporterVerified: Boolean = false,
    val amount: Double = 0.0,
    val currency: String = DEFAULT_CURRENCY,
    val rateBasis: String = "negotiable",
    val message: String = "",
    val status: String = "pending",
    val createdAt: String = "",
    val updatedAt: String = "",
) {
    companion object {
        const val DEFAULT_CURRENCY = "ZMW"
    }
}

/**
 * Keys not listed get only their first character title-cased, so "expired" becomes "Expired" and
 * an empty key stays empty.
 */
fun transportBidStatusLabel(key: String): String = when (key) {
    TransportBidStatus.ACCEPTED -> "Accepted"
    TransportBidStatus.PENDING -> "Pending"
    TransportBidStatus.NOT_SELECTED -> "Not selected"
    TransportBidStatus.DECLINED -> "Declined"
    TransportBidStatus.WITHDRAWN -> "Withdrawn"
    else -> key.replaceFirstChar { if (it.isLowerCase()) it.titlecase() else it.toString() }
}
