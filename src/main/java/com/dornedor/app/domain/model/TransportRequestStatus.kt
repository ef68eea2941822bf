/*
 * Status strings for a transport request; TransportRequest defaults to "submitted", and
 * transportStatusLabel renders each one.
 */
package com.dornedor.app.domain.model

object TransportRequestStatus {
    const val DRAFT = "draft"
    const val SUBMITTED = "submitted"
    const val UNDER_REVIEW = "under_review"
    const val QUOTE_REQUESTED = "quote_requested"
    const val QUOTE_RECEIVED = "quote_received"
    const val TRANSPORT_ARRANGED = "transport_arranged"
    const val COMPLETED = "completed"
    const val CANCELLED = "cancelled"
}
