/*
 * Turns each snapshot into a map from child key to that child's own child count and sends it
 * downstream, keeping a null snapshot as null and an absent node as an empty map.
 */
package com.dornedor.app.data.repository

import com.google.firebase.database.DataSnapshot

import kotlinx.coroutines.flow.FlowCollector

internal class ObserveLikeCountsMapCollector<T>(
    private val downstream: FlowCollector<Map<String, Int>?>,
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // The cast throws if upstream emits anything other than a DataSnapshot or null.
        val snapshot = value as DataSnapshot?
        val out =
            when {
                snapshot == null -> null
                !snapshot.exists() -> emptyMap<String, Int>()
                else -> {
                    val map = HashMap<String, Int>(snapshot.childrenCount.toInt())
                    for (child in snapshot.children) {
                        val id = child.key ?: continue
                        // For example, a child "p1" holding three children becomes "p1" to 3.
                        map[id] = child.childrenCount.toInt()
                    }
                    map
                }
            }
        downstream.emit(out)
    }
}
