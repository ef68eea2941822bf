/*
 * Quote status strings and their display labels.
 */
package com.dornedor.app.domain.model

/** Supplier quote lifecycle. */
object SupplierResponseStatus {
    const val PENDING = "pending"
    const val ACCEPTED = "accepted"
    const val REJECTED = "rejected"

    /**
     * Unknown statuses keep their text with the first letter capitalised, e.g. "on_hold" gives
     * "On_hold".
     */
    fun label(status: String): String = when (status) {
        ACCEPTED -> "Accepted"
        REJECTED -> "Rejected"
        PENDING -> "Pending"
        else -> status.replaceFirstChar { it.uppercase() }
    }
}
