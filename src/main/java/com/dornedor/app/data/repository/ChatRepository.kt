package com.dornedor.app.data.repository

import android.util.Log
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DataSnapshot
import com.dornedor.app.data.remote.firebase.FirebaseDbDataSource
import com.dornedor.app.data.remote.firebase.requireUid
import com.dornedor.app.domain.model.Listing
import java.time.Instant
import javax.inject.Inject
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapLatest

/**
 * Uses Realtime Database paths:
 * `directMessages/{conversationId}/messages`, `directMessages/userConversations/{uid}/{conversationId}`.
 */
class ChatRepository @Inject constructor(
    internal val db: FirebaseDbDataSource,
    private val auth: FirebaseAuth
) {
    fun observeConversations(uid: String, restrictToUid: Boolean = true): Flow<ConversationsResult> {
        // Unrestricted: every conversation, flagged like a failed restricted listen so that the
        // caller keeps only the rows whose participants include the user.
        if (!restrictToUid) return db.observeValue("directMessages").map { snap ->
            val rows = snap?.children?.mapNotNull { c ->
                c.key?.takeIf { it != "userConversations" }?.let { conversationRow(it, c, null) }
            }
            ConversationsResult(rows.orEmpty(), listenFailed = true)
        }
        return db.observeValue("directMessages/userConversations/$uid").mapLatest { snap ->
            when {
                snap == null -> ConversationsResult(emptyList(), listenFailed = true)
                !snap.exists() -> ConversationsResult(emptyList(), listenFailed = false)
                else -> {
                    val entries = snap.children.mapNotNull { c ->
                        val key = c.key ?: return@mapNotNull null
                        key to c.readLastReadAt()
                    }
                    if (entries.isEmpty()) ConversationsResult(emptyList(), listenFailed = false)
                    else {
                        val rows = coroutineScope {
                            entries.map { (convId, lastReadAt) ->
                                async {
                                    conversationRow(convId, db.getValue("directMessages/$convId"), lastReadAt)
                                }
                            }.awaitAll()
                        }
                        // Newest conversation first
                        val sorted = rows.sortedByDescending { it["lastMessageAt"]?.toString().orEmpty() }
                        ConversationsResult(sorted, listenFailed = false)
                    }
                }
            }
        }
    }

    fun observeMessages(conversationId: String): Flow<List<Map<String, Any?>>> =
        db.observeChildren("directMessages/$conversationId/messages").map { snap ->
            snap?.children?.map { toFlatMap(it) }.orEmpty()
        }

    suspend fun sendMessage(conversationId: String, message: Map<String, Any>) {
        val senderId = auth.requireUid()
        val claimed = message["senderId"]?.toString().orEmpty()
        if (claimed.isNotBlank() && claimed != senderId) {
            throw SecurityException("senderId must match the signed-in user")
        }
        val secured = message.toMutableMap().apply { put("senderId", senderId) }
        db.pushValue("directMessages/$conversationId/messages", secured)

        val preview = secured["text"]?.toString().orEmpty().ifBlank {
            if (secured["type"]?.toString() == "offer") {
                deriveOfferPreview(secured)
            } else {
                ""
            }
        }
        if (preview.isEmpty()) return
        val createdAt = secured["createdAt"]?.toString().orEmpty()
            .ifBlank { secured["timestamp"]?.toString().orEmpty() }
        if (createdAt.isBlank()) return
        db.updateChildren(
            "directMessages/$conversationId",
            mapOf(
                "lastMessage" to preview,
                "lastMessageAt" to createdAt,
                "lastSenderId" to senderId
            )
        )
        runCatching { markConversationRead(senderId, conversationId) }
    }

    private fun deriveOfferPreview(message: Map<String, Any>): String {
        val cur = message["currency"]?.toString().orEmpty().ifBlank { "ZMW" }
        val amt = when (val x = message["offerAmount"]) {
            is Number -> x.toDouble()
            is String -> x.toDoubleOrNull() ?: 0.0
            else -> 0.0
        }
        val title = message["listingTitle"]?.toString().orEmpty()
        val base = "Offer: $cur ${"%.2f".format(amt)}"
        return if (title.isNotBlank()) """$base on "$title"""" else base
    }

    suspend fun notifyRecipientOfNewDirectMessage(
        conversationId: String,
        senderUid: String,
        senderDisplayName: String
    ) {
        val recipientUid = getOtherParticipantUid(conversationId, senderUid) ?: return
        runCatching {
            val safeName = senderDisplayName.trim().ifBlank { "Someone" }
            db.pushValue(
                "notifications/$recipientUid",
                mapOf(
                    "type" to "new_message",
                    "title" to "New Message",
                    "message" to "$safeName sent you a message",
                    "createdAt" to Instant.now().toString(),
                    "read" to false,
                    "userId" to senderUid,
                    "fromUid" to senderUid,
                    "metadata" to mapOf("conversationId" to conversationId)
                )
            )
        }.onFailure { e ->
            Log.w(TAG, "notifyRecipientOfNewDirectMessage failed conv=$conversationId", e)
        }
    }

    suspend fun markConversationRead(uid: String, conversationId: String) {
        if (uid.isBlank() || conversationId.isBlank()) return
        val now = Instant.now().toString()
        runCatching {
            db.setValue(
                "directMessages/userConversations/$uid/$conversationId",
                mapOf("lastReadAt" to now)
            )
        }.onFailure { e ->
            Log.w(TAG, "markConversationRead failed uid=$uid conv=$conversationId", e)
        }
    }

    fun observeUnreadConversationCount(uid: String): Flow<Int> {
        if (uid.isBlank()) return flowOf(0)
        return db.observeValue("directMessages/userConversations/$uid").flatMapLatest { snap ->
            if (snap == null || !snap.exists()) return@flatMapLatest flowOf(0)
            combine(
                snap.children.mapNotNull { c ->
                    val convId = c.key ?: return@mapNotNull null
                    val lastReadAt = c.readLastReadAt()
                    db.observeValue("directMessages/$convId").map { detail ->
                        val lastAt = detail?.child("lastMessageAt")?.getValue(String::class.java).orEmpty()
                        val lastSender = detail?.child("lastSenderId")?.getValue(String::class.java).orEmpty()
                        lastAt.isNotBlank() && lastAt > lastReadAt.orEmpty() && lastSender != uid
                    }
                }
            ) { lastMessageFlags -> lastMessageFlags.count { it } }
        }
    }

    /** Same stream as [observeUnreadConversationCount]. */
    fun totalUnreadCountFlow(uid: String): Flow<Int> = observeUnreadConversationCount(uid)

    private suspend fun getOtherParticipantUid(
        conversationId: String,
        me: String
    ): String? {
        val parts = db.getValue("directMessages/$conversationId/participantIds")
        if (!parts.exists()) return null
        return parts.children.mapNotNull { it.key }.firstOrNull { it != me }
    }

    suspend fun ensureDirectConversation(meUid: String, otherUid: String): String {
        require(meUid.isNotBlank() && otherUid.isNotBlank() && meUid != otherUid)
        val now = Instant.now().toString()
        val indexEntry = mapOf("lastReadAt" to now)
        val all = db.getValue("directMessages")
        if (all.exists()) {
            for (conv in all.children) {
                val convId = conv.key ?: continue
                if (convId == "userConversations") continue
                val p = conv.child("participantIds")
                if (!p.exists()) continue
                val ids = p.children.mapNotNull { it.key }.toSet()
                if (ids.size == 2 && ids.contains(meUid) && ids.contains(otherUid)) {
                    db.setValue("directMessages/userConversations/$meUid/$convId", indexEntry)
                    ensureRecipientIndexEntry(otherUid, convId)
                    return convId
                }
            }
        }
        val convId = db.allocatePushId("directMessages")
        db.setValue(
            "directMessages/$convId",
            mapOf(
                "participantIds" to mapOf(meUid to true, otherUid to true),
                "createdAt" to now
            )
        )
        db.setValue("directMessages/userConversations/$meUid/$convId", indexEntry)
        ensureRecipientIndexEntry(otherUid, convId)
        return convId
    }

    private suspend fun ensureRecipientIndexEntry(other: String, convId: String) {
        val path = "directMessages/userConversations/$other/$convId"
        runCatching {
            if (!db.getValue(path).exists()) {
                db.setValue(path, true)
            }
        }.onFailure { e ->
            Log.w(TAG, "ensureRecipientIndexEntry failed conv=$convId", e)
        }
    }

    suspend fun ensureDirectConversationFromListing(
        meUid: String,
        otherUid: String,
        listing: Listing
    ): String {
        val convId = ensureDirectConversation(meUid, otherUid)
        val now = Instant.now().toString()
        val context = mapOf(
            "listingId" to listing.id,
            "listingTitle" to listing.title,
            "sellerId" to listing.ownerSellerUid(),
            "currency" to listing.currency,
            "askingPrice" to listing.price,
            "updatedAt" to now
        )
        runCatching {
            db.setValue("directMessages/$convId/listingContext", context)
        }.onFailure { e ->
            Log.w(TAG, "stamp listingContext failed conv=$convId", e)
        }
        return convId
    }

    fun observeListingContext(conversationId: String): Flow<Map<String, Any?>?> =
        if (conversationId.isBlank()) flowOf(null)
        else db.observeValue("directMessages/$conversationId/listingContext").map { snap ->
            if (snap != null && snap.exists()) toFlatMap(snap) else null
        }

    internal fun conversationRow(
        convId: String,
        detail: DataSnapshot?,
        lastReadAt: String?
    ): Map<String, Any?> {
        val row = mutableMapOf<String, Any?>("conversationId" to convId)
        if (detail != null && detail.exists()) {
            val base = detail.value
            when (base) {
                is Map<*, *> -> @Suppress("UNCHECKED_CAST") row.putAll(base as Map<String, Any?>)
                else -> row.putAll(toFlatMap(detail))
            }
        }
        lastReadAt?.let { row["lastReadAt"] = it }
        return row
    }

    internal fun toFlatMap(snap: DataSnapshot): Map<String, Any?> =
        snap.children.mapNotNull { c -> c.key?.let { it to c.value } }.toMap()

    private companion object {
        private const val TAG = "ChatRepository"
    }
}

// Index entries are either `true` or a map holding `lastReadAt`.
private fun DataSnapshot.readLastReadAt(): String? =
    child("lastReadAt").value?.toString()?.takeIf { it.isNotBlank() }
