package com.dornedor.app.util

/** A compressed image as base64 text plus its MIME type, as ImageBase64.encode returns it. */
data class EncodedImage(
    val base64: String,
    val mimeType: String,
)
