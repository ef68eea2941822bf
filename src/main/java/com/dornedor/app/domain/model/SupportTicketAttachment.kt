/*
 * Base64-encoded ticket attachment with a description; MIME type defaults to image/jpeg.
 */
package com.dornedor.app.domain.model

data class SupportTicketAttachment(
    val base64: String,
    val description: String,
    val mimeType: String = "image/jpeg",
)
