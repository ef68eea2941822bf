/*
 * Reduces each snapshot to the set of child keys whose child contains an entry named userId, so
 * downstream never receives null.
 */
package com.dornedor.app.data.repository

import com.google.firebase.database.DataSnapshot

import kotlinx.coroutines.flow.FlowCollector

internal class ObserveMyLikedPostIdsMapCollector<T>(
    private val downstream: FlowCollector<Set<String>>,
    private val userId: String,
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        val snapshot = value as DataSnapshot?
        val out =
            if (snapshot == null || !snapshot.exists()) {
                // A null snapshot and an absent node both give an empty set, so neither can be
                // told apart from having no matches.
                emptySet<String>()
            } else {
                buildSet {
                    for (child in snapshot.children) {
                        val postId = child.key ?: continue
                        if (child.hasChild(userId)) {
                            add(postId)
                        }
                    }
                }
            }
        downstream.emit(out)
    }
}
