/*
 * Keeps each user's likes under the database path likes/<uid>/<itemId>. Reads come back as flows
 * that emit again whenever that node changes, and writes are suspend calls. Each entry holds an
 * ISO-8601 timestamp plus either listingId or, for auctions, auctionId and type, and reads treat a
 * missing type as a listing.
 */
package com.dornedor.app.data.repository

import com.dornedor.app.data.remote.firebase.FirebaseDbDataSource
import java.time.Instant
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class LikesRepository @Inject constructor(
    private val db: FirebaseDbDataSource
) {

    /**
     * An item counts as liked whenever its node exists, whatever it contains; a null snapshot
     * yields false.
     */
    fun observeIsLiked(uid: String, itemId: String): Flow<Boolean> =
        db.observeValue("likes/$uid/$itemId").map { snap ->
            snap != null && snap.exists()
        }

    fun observeAllLikes(uid: String): Flow<List<LikedItem>> =
        db.observeValue("likes/$uid").map { snap ->
            if (snap == null || !snap.exists()) return@map emptyList()
            snap.children.mapNotNull { child ->
                val rawKey = child.key ?: return@mapNotNull null
                LikedItem(
                    rawKey = rawKey,
                    type = child.child("type").getValue(String::class.java) ?: "listing",
                    timestamp = child.child("timestamp").getValue(String::class.java) ?: ""
                )
            }
        }

    /** Ids of the listings the user liked (saved); auction likes are left out. */
    fun observeSavedListingIds(uid: String): Flow<Set<String>> =
        observeAllLikes(uid).map { items ->
            items.filter { it.type == "listing" }.map { it.rawKey }.toSet()
        }

    /**
     * Removes the entry if one exists, otherwise creates it; type only affects newly created
     * entries.
     */
    suspend fun toggleLike(uid: String, itemId: String, type: String = "listing") {
        val path = "likes/$uid/$itemId"
        val snap = db.getValue(path)
        if (snap.exists()) {
            db.removeValue(path)
        } else {
            val entry = mutableMapOf<String, Any>(
                "timestamp" to Instant.now().toString()
            )
            if (type == "auction") {
                entry["auctionId"] = itemId
                entry["type"] = "auction"
            } else {
                entry["listingId"] = itemId
            }
            db.setValue(path, entry)
        }
    }

    suspend fun unlike(uid: String, itemId: String) {
        db.removeValue("likes/$uid/$itemId")
    }

    /**
     * Overwrites any existing entry for this item, so liking again refreshes its timestamp.
     */
    suspend fun like(uid: String, itemId: String, type: String = "listing") {
        val entry = mutableMapOf<String, Any>(
            "timestamp" to Instant.now().toString()
        )
        if (type == "auction") {
            entry["auctionId"] = itemId
            entry["type"] = "auction"
        } else {
            entry["listingId"] = itemId
        }
        db.setValue("likes/$uid/$itemId", entry)
    }
}
