package com.dornedor.app.domain.model

/**
 * Unknown keys are shown as-is with only the first letter capitalised, e.g. "expired" becomes
 * "Expired".
 */
fun transportBidStatusLabel(key: String): String = when (key) {
    TransportBidStatus.ACCEPTED -> "Accepted"
    TransportBidStatus.PENDING -> "Pending"
    TransportBidStatus.NOT_SELECTED -> "Not selected"
    TransportBidStatus.DECLINED -> "Declined"
    TransportBidStatus.WITHDRAWN -> "Withdrawn"
    else -> key.replaceFirstChar { if (it.isLowerCase()) it.titlecase() else it.toString() }
}
