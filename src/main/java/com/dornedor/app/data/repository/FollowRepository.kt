/*
 * Keeps follow relations mirrored in two database trees, following/{follower}/{seller} and
 * followers/{seller}/{follower}, each entry holding a createdAt timestamp. Follow and unfollow
 * write or remove both paths one after the other, the following path first. The observers read
 * only the following tree and turn its child keys into seller ids.
 */
package com.dornedor.app.data.repository

import com.google.firebase.database.DataSnapshot
import com.dornedor.app.data.remote.firebase.FirebaseDbDataSource
import java.time.Instant
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class FollowRepository @Inject constructor(
    private val db: FirebaseDbDataSource,
) {
    suspend fun follow(followerUid: String, sellerUid: String) {
        // Blank ids and self-follows return early, so no node is written.
        if (followerUid.isBlank() || sellerUid.isBlank() || followerUid == sellerUid) return
        // Both mirror entries share one ISO-8601 timestamp.
        val at = Instant.now().toString()
        db.setValue("following/$followerUid/$sellerUid", mapOf("createdAt" to at))
        db.setValue("followers/$sellerUid/$followerUid", mapOf("createdAt" to at))
    }

    suspend fun unfollow(followerUid: String, sellerUid: String) {
        if (followerUid.isBlank() || sellerUid.isBlank()) return
        db.removeValue("following/$followerUid/$sellerUid")
        db.removeValue("followers/$sellerUid/$followerUid")
    }

    fun observeFollowing(viewerUid: String): Flow<Set<String>> =
        db.observeValue("following/$viewerUid").map { snap: DataSnapshot? ->
            if (snap?.exists() != true) emptySet()
            else snap.children.mapNotNull { it.key }.toSet()
        }

    /** Same stream as [observeFollowing]. */
    fun observeFollowingSellerIds(viewerUid: String): Flow<Set<String>> = observeFollowing(viewerUid)

    /** True while `following/{viewerUid}/{sellerUid}` exists. */
    fun observeIsFollowing(viewerUid: String, sellerUid: String): Flow<Boolean> =
        db.observeValue("following/$viewerUid/$sellerUid").map { snap -> snap?.exists() == true }
}
