package com.dornedor.app.ui.support

import android.net.Uri

/**
 * A new item starts processing with no base64, and mimeType falls back to image/jpeg.
 */
data class TicketAttachmentItem(
    val id: String,
    val localUri: Uri,
    val mimeType: String = "image/jpeg",
    /** True while image is being converted to base64. */
    val processing: Boolean = true,
    /** Base64-encoded image data, set after processing completes. */
    val base64: String? = null,
    val description: String = "",
    val error: String? = null
)
