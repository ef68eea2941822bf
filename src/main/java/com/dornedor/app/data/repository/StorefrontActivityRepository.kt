/*
 * Reads and writes a per-seller activity feed stored under the path storefrontActivity/<sellerId>
 * through the database data source. observeActivity turns each emitted snapshot into a list of
 * StorefrontActivity entries, and writeActivity appends one entry through pushValue, stamping it
 * with the current time.
 */
package com.dornedor.app.data.repository

import com.dornedor.app.data.remote.firebase.FirebaseDbDataSource
import java.time.Instant
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class StorefrontActivityRepository @Inject constructor(
    private val db: FirebaseDbDataSource
) {
    /**
     * Entries are ordered by comparing their createdAt strings in descending order, so entries
     * with an empty createdAt sort last.
     */
    fun observeActivity(sellerId: String): Flow<List<StorefrontActivity>> {
        // A null snapshot or a missing path emits an empty list, so a seller with no activity
        // yields [] instead of an error.
        return db.observeValue("storefrontActivity/$sellerId").map { snapshot ->
            if (snapshot == null || !snapshot.exists()) emptyList()
            else snapshot.children.mapNotNull { child ->
                val id = child.key ?: return@mapNotNull null
                // Children without a key are skipped. A missing type falls back to "new_listing",
                // title and createdAt fall back to "", and the optional fields stay null.
                StorefrontActivity(
                    activityId = id,
                    type = child.child("type").getValue(String::class.java) ?: "new_listing",
                    title = child.child("title").getValue(String::class.java) ?: "",
                    description = child.child("description").getValue(String::class.java),
                    referenceId = child.child("referenceId").getValue(String::class.java),
                    thumbnailUrl = child.child("thumbnailUrl").getValue(String::class.java),
                    createdAt = child.child("createdAt").getValue(String::class.java) ?: ""
                )
            }.sortedByDescending { it.createdAt }
        }
    }

    suspend fun writeActivity(
        sellerId: String,
        type: String,
        title: String,
        description: String? = null,
        referenceId: String? = null,
        thumbnailUrl: String? = null
    ) {
        // A blank seller id writes nothing, so no entry lands directly under
        // "storefrontActivity/".
        if (sellerId.isBlank()) return
        val payload = mutableMapOf<String, Any?>(
            "type" to type,
            "title" to title
        )
        // Blank optional values are left out of the payload, so observeActivity reads them back as
        // null.
        if (!description.isNullOrBlank()) payload["description"] = description
        if (!referenceId.isNullOrBlank()) payload["referenceId"] = referenceId
        if (!thumbnailUrl.isNullOrBlank()) payload["thumbnailUrl"] = thumbnailUrl
        // Instant.toString gives an ISO-8601 UTC string, which observeActivity sorts on.
        payload["createdAt"] = Instant.now().toString()
        db.pushValue("storefrontActivity/$sellerId", payload)
    }
}
