package com.dornedor.app.data.remote.supabase

import io.ktor.client.network.sockets.ConnectTimeoutException
import io.ktor.client.plugins.HttpRequestTimeoutException
import java.net.SocketTimeoutException

fun userFacingEdgeError(error: Throwable, fallback: String = "Request failed. Please try again."): String =
    when (error) {
        is EdgeFunctionException -> error.userFacingMessage(fallback)
        else -> {
            val raw = error.message?.trim().orEmpty()
            when {
                // Timeouts are matched by message text and by exception type, so every timeout
                // gets the same text EdgeFunctionException produces.
                raw.contains("timed out", ignoreCase = true) ||
                    raw.contains("timeout", ignoreCase = true) ||
                    error is SocketTimeoutException ||
                    error is io.ktor.client.network.sockets.SocketTimeoutException ||
                    error is HttpRequestTimeoutException ||
                    error is ConnectTimeoutException ->
                    "AI is taking too long. Check your connection and try again, or fill in manually."
                // Keeps the same 200-character cap as userFacingMessage.
                raw.isNotBlank() && raw.length <= 200 -> raw
                else -> fallback
            }
        }
    }
