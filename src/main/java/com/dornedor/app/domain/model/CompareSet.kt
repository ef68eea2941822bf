/*
 * Functions take the current id list and return a new list or result without changing it, so
 * callers must store what comes back. parseStored and serialize share the same trim, drop-blank,
 * dedupe and cap pass, so their round trip is stable.
 */
package com.dornedor.app.domain.model

/**
 * Pure helpers for the bounded compare set (max [MAX_COMPARE_LISTINGS] listings).
 * Persisted as a comma-separated listing id string.
 */
object CompareSet {
    const val MAX_COMPARE_LISTINGS: Int = 3

    /**
     * Dedupe runs before the cap, so " a, b,,a ,c,d" yields [a, b, c].
     */
    fun parseStored(raw: String?): List<String> {
        if (raw.isNullOrBlank()) return emptyList()
        return raw
            .split(',')
            .map { it.trim() }
            .filter { it.isNotEmpty() }
            .distinct()
            .take(MAX_COMPARE_LISTINGS)
    }

    fun serialize(ids: List<String>): String =
        ids.map { it.trim() }.filter { it.isNotEmpty() }.distinct().take(MAX_COMPARE_LISTINGS)
            .joinToString(",")

    fun contains(ids: List<String>, listingId: String): Boolean {
        val id = listingId.trim()
        if (id.isEmpty()) return false
        return ids.any { it == id }
    }

    sealed class AddResult {
        data class Added(val ids: List<String>) : AddResult()
        data class Full(val ids: List<String>) : AddResult()
        data class AlreadyPresent(val ids: List<String>) : AddResult()
    }

    /**
     * Presence is checked before capacity, so re-adding an id to a full set reports
     * AlreadyPresent, not Full. A blank id is also reported as AlreadyPresent, with the list
     * unchanged.
     */
    fun add(ids: List<String>, listingId: String): AddResult {
        val id = listingId.trim()
        if (id.isEmpty()) return AddResult.AlreadyPresent(ids)
        if (contains(ids, id)) return AddResult.AlreadyPresent(ids)
        if (ids.size >= MAX_COMPARE_LISTINGS) return AddResult.Full(ids)
        return AddResult.Added(ids + id)
    }

    fun remove(ids: List<String>, listingId: String): List<String> {
        val id = listingId.trim()
        if (id.isEmpty()) return ids
        return ids.filter { it != id }
    }

    /**
     * A removal is reported as Added, carrying the shortened list.
     */
    fun toggle(ids: List<String>, listingId: String): AddResult =
        if (contains(ids, listingId)) {
            AddResult.Added(remove(ids, listingId))
        } else {
            add(ids, listingId)
        }
}
