package com.dornedor.app.util

import android.util.Base64

/** URL-safe base64 (no padding) of the listing id UTF-8 bytes. */
fun encodeListingIdForWebBrowsePath(id: String): String {
    if (id.isEmpty()) return ""
    val raw = id.toByteArray(Charsets.UTF_8)
    // Uses '-' and '_' with no '=' or line breaks, so it fits a path segment; IdEncoder.decodeId
    // restores the padding.
    val b64 = Base64.encodeToString(raw, Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)
    return b64.replace('+', '-').replace('/', '_')
}
