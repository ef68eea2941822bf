/*
 * Serializes support-chat conversations and caller context into JSON request bodies for two
 * Supabase edge functions: one whose reply comes back as a Flow of text deltas, and one that files
 * a ticket and returns a parsed result. Both requests turn messages into role/content objects in
 * the order given. Optional fields are written only when non-null, and some only when non-blank,
 * so the server sees absent keys rather than nulls or empty strings. Ticket descriptions pass
 * through the companion helpers in a fixed order: the screenshot block is appended first, then the
 * app version line is prepended. The same filename helper names files in both the description and
 * the attachments array, so their numbers match.
 */
package com.dornedor.app.data.repository

import com.dornedor.app.data.remote.supabase.SupabaseClient
import com.dornedor.app.domain.model.SupportAccountSnapshot
import com.dornedor.app.domain.model.SupportChatMessage
import com.dornedor.app.domain.model.SupportContext
import com.dornedor.app.domain.model.SupportTicketAttachment
import com.dornedor.app.domain.model.SupportTicketResult

import javax.inject.Inject

import kotlinx.coroutines.flow.Flow
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.add
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import kotlinx.serialization.json.putJsonObject

/**
 * Talks to the Supabase edge functions behind support chat:
 *
 *  * `support-chat`  — streaming AI Q&A. Body is `{ messages: [{role, content}], context }`.
 *  * `support-ticket-create` — files the conversation as a support ticket. Body is
 *    `{ subject, description, email, name?, category?, uid, page, role, appVersion?, transcript, attachments? }`.
 *    Every screenshot is listed in the single `description` block and sent as one
 *    `attachments[]` entry each (`screenshot-N.png` / `.jpg`, base64 data).
 */
class SupportChatRepository @Inject constructor(
    private val supabase: SupabaseClient,
) {

    /**
     * Streams the assistant's answer for [history] given the caller's [context].
     * Emits incremental text deltas.
     */
    fun streamReply(
        history: List<SupportChatMessage>,
        context: SupportContext,
    ): Flow<String> {
        // The body is built once, when streamReply is called, and that fixed body is handed to
        // callEdgeFunctionStreaming.
        val body = buildJsonObject {
            putJsonArray("messages") {
                // History order is kept as given, and an empty history yields an empty messages
                // array.
                history.forEach { msg ->
                    add(buildJsonObject {
                        put("role", msg.wireRole)
                        put("content", msg.content)
                    })
                }
            }
            // Every key here is optional, so a SupportContext with all fields null still produces
            // an empty context object rather than omitting the key.
            putJsonObject("context") {
                context.uid?.let { put("uid", it) }
                context.displayName?.let { put("displayName", it) }
                context.email?.let { put("email", it) }
                context.page?.let { put("page", it) }
                context.platform?.let { put("platform", it) }
                context.role?.let { put("role", it) }
                // An empty roles list is dropped like a null one, so roles never appears as an
                // empty array.
                context.roles?.takeIf { it.isNotEmpty() }?.let {
                    putJsonArray("roles") { it.forEach { r -> add(r) } }
                }
                context.emailVerified?.let { put("emailVerified", it) }
                // A blank language such as whitespace is treated as absent.
                context.language?.takeIf { it.isNotBlank() }?.let { put("language", it) }
                context.account?.let { acct -> put("account", acct.toJsonObject()) }
            }
        }
        return supabase.callEdgeFunctionStreaming("support-chat", body)
    }

    /**
     * Each sub-object (kyc, orders, business) is written only when non-null, but once written it
     * can be empty: kyc with both buyer and supplier null becomes an empty kyc object.
     */
    internal fun SupportAccountSnapshot.toJsonObject(): JsonObject = buildJsonObject {
        emailVerified?.let { put("emailVerified", it) }
        kyc?.let { k ->
            putJsonObject("kyc") {
                k.buyer?.let { put("buyer", it.wire) }
                k.supplier?.let { put("supplier", it.wire) }
            }
        }
        orders?.let { o ->
            putJsonObject("orders") {
                o.asBuyer?.let { put("asBuyer", it) }
                o.asSeller?.let { put("asSeller", it) }
                o.pendingPayment?.let { put("pendingPayment", it) }
                o.inTransit?.let { put("inTransit", it) }
                o.openDisputes?.let { put("openDisputes", it) }
                // latest sits one level deeper inside orders and follows the same skip-when-null
                // rule.
                o.latest?.let { latest ->
                    putJsonObject("latest") {
                        latest.id?.let { put("id", it) }
                        latest.role?.let { put("role", it) }
                        latest.status?.let { put("status", it) }
                        latest.title?.let { put("title", it) }
                        latest.updatedAt?.let { put("updatedAt", it) }
                    }
                }
            }
        }
        business?.let { b ->
            putJsonObject("business") {
                b.settledRevenueZmw?.let { put("settledRevenueZmw", it) }
                b.last30DaysRevenueZmw?.let { put("last30DaysRevenueZmw", it) }
                b.previous30DaysRevenueZmw?.let { put("previous30DaysRevenueZmw", it) }
                b.monthlyGrowthPercent?.let { put("monthlyGrowthPercent", it) }
                b.openOrders?.let { put("openOrders", it) }
                b.inventoryInStock?.let { put("inventoryInStock", it) }
                b.inventoryTotal?.let { put("inventoryTotal", it) }
                b.lowStockItems?.let { put("lowStockItems", it) }
                b.activeAuctions?.let { put("activeAuctions", it) }
            }
        }
    }

    /**
     * Files a support ticket. [description] is the plain-language issue; it is bundled with the
     * screenshot note block(s) and `App version`, and the transcript is sent verbatim alongside
     * the base64 `attachments[]`.
     */
    suspend fun createTicket(
        subject: String,
        description: String,
        email: String,
        name: String?,
        category: String?,
        context: SupportContext,
        transcript: List<SupportChatMessage>,
        attachments: List<SupportTicketAttachment> = emptyList(),
    ): SupportTicketResult {
        // The screenshot block is appended to the user's text before the version line goes in
        // front, giving the version line, a blank line, the description, a blank line, then the
        // screenshot block.
        val body = buildJsonObject {
            put("subject", subject)
            put(
                "description",
                withAppVersion(
                    buildDescriptionWithAttachments(description, attachments),
                    context.appVersion,
                ),
            )
            put("email", email)
            // name and category skip blank strings, whereas uid, page and role are sent whenever
            // they are non-null, even if empty.
            name?.takeIf { it.isNotBlank() }?.let { put("name", it) }
            category?.takeIf { it.isNotBlank() }?.let { put("category", it) }
            context.uid?.let { put("uid", it) }
            context.page?.let { put("page", it) }
            context.role?.let { put("role", it) }
            // appVersion is sent both as its own field (untrimmed) and inside the description
            // (trimmed); a blank version is left out of both.
            context.appVersion?.takeIf { it.isNotBlank() }?.let { put("appVersion", it) }
            putJsonArray("transcript") {
                transcript.forEach { msg ->
                    add(buildJsonObject {
                        put("role", msg.wireRole)
                        put("content", msg.content)
                    })
                }
            }
            // With an empty list the attachments key is left out entirely. Index-based filenames
            // line up with the numbered description lines, so the second attachment, if PNG, is
            // screenshot-2.png in both places.
            if (attachments.isNotEmpty()) {
                putJsonArray("attachments") {
                    attachments.forEachIndexed { index, a ->
                        add(buildJsonObject {
                            put("filename", attachmentFilename(index, a.mimeType))
                            put("mimeType", a.mimeType)
                            put("data", a.base64)
                            put("description", a.description)
                        })
                    }
                }
            }
        }
        // The response is read leniently: a missing or non-boolean success counts as false, and a
        // missing reference or channel becomes an empty string. message falls back to the error
        // key and stays null if neither is a string.
        val json = supabase.callEdgeFunctionJson("support-ticket-create", body)
        return SupportTicketResult(
            success = json["success"]?.jsonPrimitive?.booleanOrNull ?: false,
            reference = json.stringOrNull("reference").orEmpty(),
            channel = json.stringOrNull("channel").orEmpty(),
            message = json.stringOrNull("message") ?: json.stringOrNull("error"),
        )
    }

    /**
     * Returns content only for JSON string primitives, so a number, boolean or JSON null gives
     * null, while a nested object or array under the key makes jsonPrimitive throw.
     */
    private fun JsonObject.stringOrNull(key: String): String? =
        this[key]?.jsonPrimitive?.takeIf { it.isString }?.content

    companion object {
        /** Folds every screenshot's filename + description into the single ticket [description]. */
        fun buildDescriptionWithAttachments(description: String, attachments: List<SupportTicketAttachment>): String {
            // With no attachments the description comes back unchanged, even if it is blank.
            if (attachments.isEmpty()) return description
            val screenshotBlock = buildString {
                append("Screenshots (${attachments.size} attached):")
                attachments.forEachIndexed { index, a ->
                    append("\n${index + 1}. ${attachmentFilename(index, a.mimeType)}")
                    val note = a.description.trim()
                    if (note.isNotEmpty()) append("\n   Note: $note")
                }
            }
            // A blank description is replaced by the block alone, so the result never starts with
            // empty lines.
            return if (description.isBlank()) screenshotBlock else "$description\n\n$screenshotBlock"
        }

        /** Puts an `App version` line in front of [description] when a version is known. */
        fun withAppVersion(description: String, appVersion: String?): String {
            // A version made only of whitespace counts as unknown.
            val v = appVersion?.trim().orEmpty()
            if (v.isEmpty()) return description
            val line = "App version: $v"
            // With version V and description D the result is the line App version: V, a blank
            // line, then D. A blank description yields just the version line.
            return if (description.isBlank()) line else "$line\n\n$description"
        }

        fun attachmentFilename(index: Int, mimeType: String): String {
            // Any MIME type containing png, in any case, maps to png. Everything else falls back
            // to jpg, so image/webp is named screenshot-N.jpg.
            val ext = if (mimeType.contains("png", ignoreCase = true)) "png" else "jpg"
            return "screenshot-${index + 1}.$ext"
        }
    }
}
