/*
 * Reads, marks and deletes a user's in-app notifications stored under notifications/{uid}, with
 * one child per notification keyed by its id. observeNotifications turns each child into an
 * InAppNotification with the private mapper and sorts the list newest first. markRead and delete
 * address a single child by the same uid and id.
 */
package com.dornedor.app.data.repository

import com.google.firebase.database.DataSnapshot
import com.dornedor.app.data.remote.firebase.FirebaseDbDataSource
import com.dornedor.app.util.parseTimestampMillis
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class NotificationsRepository @Inject constructor(
    private val db: FirebaseDbDataSource,
) {
    /**
     * createdAt is parsed with parseTimestampMillis; a missing or unparseable value counts as 0
     * and sorts to the end. An empty or missing node emits an empty list.
     */
    fun observeNotifications(uid: String): Flow<List<InAppNotification>> =
        db.observeChildren("notifications/$uid").map { snap ->
            if (snap == null || !snap.exists()) emptyList()
            else snap.children.mapNotNull { child -> child.key?.let { child.toInAppNotification(it) } }
                .sortedByDescending { parseTimestampMillis(it.createdAt) ?: 0L }
        }

    /**
     * Sends only read = true; nothing here sets it back to false.
     */
    suspend fun markRead(uid: String, notificationId: String) {
        db.updateChildren("notifications/$uid/$notificationId", mapOf("read" to true))
    }

    suspend fun delete(uid: String, notificationId: String) {
        db.removeValue("notifications/$uid/$notificationId")
    }

    private fun DataSnapshot.toInAppNotification(id: String): InAppNotification? {
        if (!exists()) return null
        val type = child("type").getValue(String::class.java)
        val title = child("title").getValue(String::class.java)
        val message = child("message").getValue(String::class.java)
        // Only a stored boolean true counts as read; a missing flag gives false.
        val read = child("read").getValue(Boolean::class.java) == true
        val createdAt = child("createdAt").getValue(String::class.java)
        val listingTop = child("listingId").getValue(String::class.java)
        val listingMeta = child("metadata").child("listingId").getValue(String::class.java)
        val conversationId = child("metadata").child("conversationId")
            .getValue(String::class.java)
            ?.takeIf { it.isNotBlank() }
        val purchaseTop = child("purchaseId").getValue(String::class.java)
        val purchaseMeta = child("metadata").child("purchaseId").getValue(String::class.java)
        // The top-level purchaseId wins whenever present, even if blank. For example, a top-level
        // "" with "p1" in metadata yields null, not "p1".
        val purchaseId = (purchaseTop ?: purchaseMeta)?.takeIf { it.isNotBlank() }
        val requestId = child("metadata").child("requestId")
            .getValue(String::class.java)
            ?.takeIf { it.isNotBlank() }
        // Unlike purchaseId, a blank top-level listingId falls back to metadata.listingId.
        // conversationId and requestId come from metadata only.
        val listingId = listingTop?.takeIf { it.isNotBlank() } ?: listingMeta?.takeIf { it.isNotBlank() }
        return InAppNotification(
            id = id,
            type = type,
            title = title,
            message = message,
            read = read,
            createdAt = createdAt,
            listingId = listingId,
            conversationId = conversationId,
            purchaseId = purchaseId,
            transportRequestId = requestId,
        )
    }
}
