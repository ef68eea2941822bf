/*
 * Maps each snapshot into a list of StorefrontPost values sorted by createdAt, newest first, and
 * emits it; a null snapshot or absent node yields an empty list.
 */
package com.dornedor.app.data.repository

import com.google.firebase.database.DataSnapshot

import kotlinx.coroutines.flow.FlowCollector

internal class ObservePostsMapCollector<T>(
    private val downstream: FlowCollector<List<StorefrontPost>>,
    private val sellerId: String,
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        val snapshot = value as DataSnapshot?
        val list =
            if (snapshot == null || !snapshot.exists()) {
                emptyList<StorefrontPost>()
            } else {
                // createdAt strings compare lexicographically, so a post with an empty createdAt
                // sorts after all others.
                snapshot.children
                    .mapNotNull { child ->
                        val id = child.key ?: return@mapNotNull null
                        // Only a list value is read: non-null entries are stringified, null
                        // entries dropped, and any other value type gives no images.
                        val images =
                            (child.child("imageUrls").value as? List<*>)
                                ?.mapNotNull { it?.toString() }
                                .orEmpty()
                        // A missing or blank postType falls back to "storefront".
                        val postType =
                            (child.child("postType").getValue(String::class.java))
                                ?.takeIf { it.isNotBlank() }
                                ?: "storefront"
                        // sellerId comes from the constructor, not the snapshot; missing text and
                        // timestamps become empty strings, missing counts become 0, and category
                        // may stay null.
                        StorefrontPost(
                            postId = id,
                            sellerId = sellerId,
                            text = child.child("text").getValue(String::class.java).orEmpty(),
                            imageUrls = images,
                            category = child.child("category").getValue(String::class.java),
                            likesCount = child.child("likesCount").getValue(Int::class.java) ?: 0,
                            commentsCount = child.child("commentsCount").getValue(Int::class.java) ?: 0,
                            createdAt = child.child("createdAt").getValue(String::class.java).orEmpty(),
                            updatedAt = child.child("updatedAt").getValue(String::class.java).orEmpty(),
                            postType = postType,
                        )
                    }.sortedWith(ObservePostsDescendingComparator())
            }
        downstream.emit(list)
    }
}
