/*
 * Carries an edge function's raw error body beside a combined message and turns them into short UI
 * text: the body's JSON error field first, then a timeout notice, then the message itself, else
 * the fallback.
 */
package com.dornedor.app.data.remote.supabase

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

/**
 * [message] includes the error body when it is not blank; use [userFacingMessage] for UI display.
 */
class EdgeFunctionException(
    message: String,
    val errorBody: String,
    cause: Throwable? = null,
) : Exception(
    if (errorBody.isNotBlank()) "$message: $errorBody" else message,
    cause,
) {
    fun userFacingMessage(fallback: String = "Request failed. Please try again."): String {
        // A body that is not JSON, or not a JSON object, yields null here instead of throwing.
        val fromBody = runCatching {
            val json = edgeErrorJson.parseToJsonElement(errorBody).jsonObject
            json["error"]?.jsonPrimitive?.content
                ?.trim()
                ?.takeIf { it.isNotBlank() && !it.startsWith("{") }
        }.getOrNull()

        if (!fromBody.isNullOrBlank()) {
            // Body errors over 200 characters are cut to 200, not dropped.
            return fromBody.take(200)
        }

        val raw = message?.trim().orEmpty()
        if (raw.contains("timed out", ignoreCase = true) ||
            raw.contains("timeout", ignoreCase = true)
        ) {
            return "AI is taking too long. Check your connection and try again, or fill in manually."
        }

        // An over-long message is replaced by the fallback instead, e.g. "HTTP 500: " plus a
        // 300-character page.
        return raw.takeIf { it.isNotBlank() && it.length <= 200 } ?: fallback
    }

    private companion object {
        val edgeErrorJson = Json { ignoreUnknownKeys = true }
    }
}
