package com.dornedor.app.data.repository

/**
 * One notification record with a required id and read flag; the rest are nullable, and the
 * purchase and transport links default to null.
 */
data class InAppNotification(
    val id: String,
    val type: String?,
    val title: String?,
    val message: String?,
    val read: Boolean,
    val createdAt: String?,
    val listingId: String?,
    val conversationId: String?,
    val purchaseId: String? = null,
    val transportRequestId: String? = null,
)
