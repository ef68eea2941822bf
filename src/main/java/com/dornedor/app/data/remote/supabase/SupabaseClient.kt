package com.dornedor.app.data.remote.supabase

import com.dornedor.app.BuildConfig
import com.google.firebase.auth.FirebaseAuth
import io.ktor.client.HttpClient
import io.ktor.client.engine.okhttp.OkHttp
import io.ktor.client.network.sockets.ConnectTimeoutException
import io.ktor.client.plugins.HttpRequestTimeoutException
import io.ktor.client.plugins.HttpTimeout
import io.ktor.client.plugins.HttpTimeoutConfig
import io.ktor.client.plugins.timeout
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.header
import io.ktor.client.request.post
import io.ktor.client.request.preparePost
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsChannel
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.content.TextContent
import io.ktor.http.isSuccess
import io.ktor.utils.io.readUTF8Line
import java.net.SocketTimeoutException
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.tasks.await
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

/**
 * Calls the project's Supabase edge functions: a JSON POST to `<base>/functions/v1/<name>` with the
 * signed-in Firebase user's ID token as bearer. The base is the `dornedor.supabase.url` system
 * property when set (tests and the local stand-in server), else [BuildConfig.SUPABASE_URL].
 * A non-2xx answer throws [EdgeFunctionException] with message `HTTP <status>` and the body.
 */
@Singleton
class SupabaseClient @Inject constructor(
    private val auth: FirebaseAuth,
) {
    private val http = HttpClient(OkHttp) {
        install(HttpTimeout) {
            connectTimeoutMillis = 15_000
            requestTimeoutMillis = 90_000
            socketTimeoutMillis = 60_000
        }
    }

    suspend fun callEdgeFunctionJson(functionName: String, body: JsonObject): JsonObject =
        Json.parseToJsonElement(callEdgeFunction(functionName, body)).jsonObject

    /** Returns the raw response body text. */
    suspend fun callEdgeFunction(functionName: String, body: JsonObject): String {
        val response = http.post(functionUrl(functionName)) { jsonRequest(body, idToken()) }
        if (!response.status.isSuccess()) throw response.toEdgeFunctionException()
        return response.bodyAsText()
    }

    /**
     * Streams the reply of a function that answers with server-sent events: each `data:` line
     * holds `{"delta": "<text>"}`, and `data: [DONE]` ends the stream. Emits each non-empty delta
     * as it arrives; failures (HTTP errors included) surface through the flow.
     */
    fun callEdgeFunctionStreaming(functionName: String, body: JsonObject): Flow<String> = flow {
        val token = idToken()
        http.preparePost(functionUrl(functionName)) {
            jsonRequest(body, token)
            header(HttpHeaders.Accept, ContentType.Text.EventStream.toString())
            // A long reply may stream for a while; only a stall between pieces times out.
            timeout { requestTimeoutMillis = HttpTimeoutConfig.INFINITE_TIMEOUT_MS }
        }.execute { response ->
            if (!response.status.isSuccess()) throw response.toEdgeFunctionException()
            val channel = response.bodyAsChannel()
            while (true) {
                val line = channel.readUTF8Line() ?: break
                if (!line.startsWith("data:")) continue
                val data = line.removePrefix("data:").trim()
                if (data == "[DONE]") break
                if (data.isEmpty()) continue
                val delta = Json.parseToJsonElement(data).jsonObject["delta"]?.jsonPrimitive?.contentOrNull
                if (!delta.isNullOrEmpty()) emit(delta)
            }
        }
    }

    private fun functionUrl(functionName: String): String {
        val base = System.getProperty("dornedor.supabase.url") ?: BuildConfig.SUPABASE_URL
        return "${base.trimEnd('/')}/functions/v1/$functionName"
    }

    /** The signed-in user's Firebase ID token; null when signed out. */
    private suspend fun idToken(): String? =
        auth.currentUser?.getIdToken(false)?.await()?.token

    private fun HttpRequestBuilder.jsonRequest(body: JsonObject, token: String?) {
        token?.let { header(HttpHeaders.Authorization, "Bearer $it") }
        setBody(TextContent(body.toString(), ContentType.Application.Json))
    }

    private suspend fun HttpResponse.toEdgeFunctionException(): EdgeFunctionException =
        EdgeFunctionException("HTTP ${status.value}", bodyAsText())
}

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
