/*
 * Result with success flag, reference and channel; message defaults to null.
 */
package com.dornedor.app.domain.model

data class SupportTicketResult(
    val success: Boolean,
    val reference: String,
    val channel: String,
    val message: String? = null,
)
