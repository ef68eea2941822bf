/*
 * Flattens each upstream snapshot, keyed first by seller and then by post, into one list of feed
 * posts, with one emission for every upstream emission. A null or missing snapshot gives an empty
 * list. Keyless seller or post children are skipped, absent fields get defaults, and the posts are
 * then sorted by the createdAt string from newest to oldest. Only the first `limit` posts are
 * kept.
 */
package com.dornedor.app.data.repository

import com.google.firebase.database.DataSnapshot
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

// Flattens seller -> posts snapshots into the newest `limit` feed posts.
private class FeedMappedFlow(
    private val upstream: Flow<DataSnapshot?>,
    private val limit: Int,
) : Flow<List<StorefrontFeedPost>> {
    override suspend fun collect(collector: FlowCollector<List<StorefrontFeedPost>>) {
        // Sorting happens across all sellers before the cut. For example, with limit 2, seller one
        // has posts created "a" and "c", and seller two has "b". The result is then "c", "b", not
        // one seller's posts.
        upstream.collect { snapshot ->
            val posts = if (snapshot == null || !snapshot.exists()) emptyList()
            else snapshot.children.flatMap { sellerSnap ->
                val sellerId = sellerSnap.key ?: return@flatMap emptyList<StorefrontFeedPost>()
                // sellerId comes from the outer child key, and postId comes from the inner child
                // key.
                sellerSnap.children.mapNotNull { postSnap ->
                    val postId = postSnap.key ?: return@mapNotNull null
                    // imageUrls is read as a raw value. A non-list gives an empty list, null
                    // entries are dropped, and other entries are turned into strings. Counts
                    // default to 0, text and timestamps default to "", and the seller fields and
                    // category may stay null.
                    StorefrontFeedPost(
                        postId          = postId,
                        sellerId        = sellerId,
                        sellerName      = postSnap.child("sellerName").getValue(String::class.java),
                        sellerPhotoUrl  = postSnap.child("sellerPhotoUrl").getValue(String::class.java),
                        storefrontSlug  = postSnap.child("storefrontSlug").getValue(String::class.java),
                        text            = postSnap.child("text").getValue(String::class.java) ?: "",
                        imageUrls       = (postSnap.child("imageUrls").value as? List<*>)
                            ?.mapNotNull { it?.toString() } ?: emptyList(),
                        category        = postSnap.child("category").getValue(String::class.java),
                        likesCount      = postSnap.child("likesCount").getValue(Int::class.java) ?: 0,
                        commentsCount   = postSnap.child("commentsCount").getValue(Int::class.java) ?: 0,
                        createdAt       = postSnap.child("createdAt").getValue(String::class.java) ?: "",
                        updatedAt       = postSnap.child("updatedAt").getValue(String::class.java) ?: "",
                        // Missing or blank post types count as storefront posts.
                        postType        = postSnap.child("postType")
                            .getValue(String::class.java)
                            .let { if (it.isNullOrBlank()) "storefront" else it },
                    )
                }
            }.sortedByDescending { it.createdAt }.take(limit)
            // take(0) emits an empty list, and a negative limit makes take throw
            // IllegalArgumentException.
            collector.emit(posts)
        }
    }
}
