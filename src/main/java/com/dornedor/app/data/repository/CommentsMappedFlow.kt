/*
 * Turns each upstream snapshot of one post's comments into a list of comments, with one emission
 * for every upstream emission. A null or missing snapshot gives an empty list, and children
 * without a key are skipped. The list is sorted by the createdAt string in ascending order.
 */
package com.dornedor.app.data.repository

import com.google.firebase.database.DataSnapshot
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

// Maps a post's comments snapshot to comments ordered oldest first.
private class CommentsMappedFlow(
    private val upstream: Flow<DataSnapshot?>,
    private val postId: String,
) : Flow<List<StorefrontPostComment>> {
    /**
     * Nothing is cached, so every collector starts its own collection of the upstream flow.
     */
    override suspend fun collect(collector: FlowCollector<List<StorefrontPostComment>>) {
        upstream.collect { snapshot ->
            collector.emit(
                if (snapshot == null || !snapshot.exists()) emptyList()
                else snapshot.children.mapNotNull { child ->
                    val id = child.key ?: return@mapNotNull null
                    // Absent fields fall back: userId and text become "", userName becomes
                    // "Member", and the photo stays null. The sort compares createdAt as text, so
                    // an empty createdAt sorts before any real timestamp.
                    StorefrontPostComment(
                        commentId = id,
                        postId  = postId,
                        userId  = child.child("userId").getValue(String::class.java) ?: "",
                        userName= child.child("userName").getValue(String::class.java) ?: "Member",
                        userPhotoUrl = child.child("userPhotoUrl").getValue(String::class.java),
                        text    = child.child("text").getValue(String::class.java) ?: "",
                        createdAt = child.child("createdAt").getValue(String::class.java) ?: "",
                    )
                }.sortedBy { it.createdAt }
            )
        }
    }
}
