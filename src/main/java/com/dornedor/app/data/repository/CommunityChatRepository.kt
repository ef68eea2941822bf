/*
 * Streams the community chat messages from a realtime database path and appends new messages to
 * the same path. The read side maps each child snapshot to a message, orders the messages by their
 * createdAt text and keeps only the newest lastN. The send side checks the sender against the
 * signed-in user, trims and caps the fields, then pushes a map under the path.
 */
package com.dornedor.app.data.repository

import com.google.firebase.auth.FirebaseAuth
import com.dornedor.app.data.remote.firebase.FirebaseDbDataSource
import com.dornedor.app.data.remote.firebase.requireUid
import com.dornedor.app.data.remote.firebase.requireUidMatches
import com.dornedor.app.domain.model.CommunityChatMessage
import java.time.Instant
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class CommunityChatRepository @Inject constructor(
    private val db: FirebaseDbDataSource,
    private val auth: FirebaseAuth,
) {
    fun observeCommunityMessages(lastN: Int = 200): Flow<CommunityMessagesResult> =
        db.observeChildren(MESSAGES_PATH).map { ds ->
            if (ds == null) {
                // A null snapshot is reported as a failed listen, so callers can tell it apart
                // from an empty room.
                CommunityMessagesResult(emptyList(), listenFailed = true)
            } else if (!ds.exists()) {
                CommunityMessagesResult(emptyList(), listenFailed = false)
            } else {
                // Children without a key are dropped and missing fields become empty strings;
                // sorting compares the createdAt strings, which are written as ISO-8601 by
                // Instant.toString.
                val mapped = ds.children.mapNotNull { c ->
                    val id = c.key ?: return@mapNotNull null
                    CommunityChatMessage(
                        id = id,
                        senderId = c.child("senderId").getValue(String::class.java).orEmpty(),
                        senderName = c.child("senderName").getValue(String::class.java).orEmpty(),
                        text = c.child("text").getValue(String::class.java).orEmpty(),
                        createdAt = c.child("createdAt").getValue(String::class.java).orEmpty(),
                        senderPhotoUrl = c.child("senderPhotoUrl").getValue(String::class.java)?.takeIf { it.isNotBlank() },
                    )
                }.sortedBy { it.createdAt }
                // For example, 250 messages with lastN 200 keep the last 200 after the sort, which
                // are the newest.
                val out = if (mapped.size > lastN) mapped.takeLast(lastN) else mapped
                CommunityMessagesResult(out, listenFailed = false)
            }
        }

    suspend fun sendCommunityMessage(
        senderId: String,
        senderName: String,
        text: String,
        senderPhotoUrl: String? = null,
    ) {
        // This check runs before the blank-text return, so a mismatched senderId is checked even
        // when the text is empty.
        requireUidMatches(auth, senderId)
        val t = text.trim()
        if (t.isEmpty()) return
        val uid = requireUid(auth)
        val data = buildMap<String, Any?> {
            // The stored sender is the uid from auth, not the senderId argument.
            put("senderId", uid)
            // A blank name becomes "Member", and names are cut to 120 characters.
            put("senderName", senderName.ifBlank { "Member" }.take(120))
            put("text", t.take(2000))
            put("createdAt", Instant.now().toString())
            if (!senderPhotoUrl.isNullOrBlank()) put("senderPhotoUrl", senderPhotoUrl)
        }
        db.pushValue(MESSAGES_PATH, data)
    }

    private companion object {
        private const val MESSAGES_PATH = "communityChatroom/messages"
    }
}
