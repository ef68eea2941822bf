/*
 * Turns URL-safe base64 IDs back into text; smartDecodeId decides whether an ID looks encoded at
 * all.
 */
package com.dornedor.app.util

import android.util.Base64

object IdEncoder {
    private val whatsappTimestampPattern = Regex("^\\d+_")
    private val cleanIdPattern = Regex("^[a-z0-9]{12}$")
    private val printableAsciiOnly = Regex("^[\\x20-\\x7E]+$")

    fun decodeId(encoded: String): String {
        if (encoded.isEmpty()) return ""
        return try {
            val normalized = encoded.replace("-", "+").replace("_", "/")
            // Padding restores a multiple of four, so a 10-character input gets two '='.
            val padding = (4 - normalized.length % 4) % 4
            val padded = normalized + "=".repeat(padding)
            String(Base64.decode(padded, Base64.DEFAULT), Charsets.UTF_8)
        } catch (_: Exception) {
            encoded
        }
    }

    fun smartDecodeId(id: String): String {
        if (id.isEmpty()) return id

        // IDs with these shapes are returned untouched, with no decode attempted.
        if (id.startsWith("-")) return id
        if (whatsappTimestampPattern.containsMatchIn(id)) return id
        if (id.startsWith("whatsapp_")) return id
        if (cleanIdPattern.matches(id)) return id

        return try {
            val decoded = decodeId(id)
            // A decode is kept only if it differs from the input and is all printable ASCII;
            // otherwise the original ID stands.
            if (decoded.isNotEmpty() && decoded != id && printableAsciiOnly.matches(decoded)) {
                decoded
            } else {
                id
            }
        } catch (_: Exception) {
            id
        }
    }
}
