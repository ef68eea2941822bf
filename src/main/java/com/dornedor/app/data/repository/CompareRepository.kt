package com.dornedor.app.data.repository

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.emptyPreferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import com.dornedor.app.domain.model.CompareSet
import java.io.IOException
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

/**
 * The persistent Compare set.
 *
 * Stores the selected listing ids in DataStore. The pure set logic (dedup / cap /
 * removal) lives in [CompareSet]; this class only persists, exposes
 * it as a [Flow], and emits a one-shot user message when an add is rejected
 * because the set is full.
 */
@Singleton
class CompareRepository @Inject constructor(
    private val dataStore: DataStore<Preferences>,
) {

    /**
     * No replay, so a notice reaches only collectors subscribed at the time. The one-slot buffer
     * lets a notice wait for a slow collector without add() suspending.
     */
    private val _userMessages = MutableSharedFlow<String>(
        replay = 0,
        extraBufferCapacity = 1,
    )

    /** One-shot user-facing notices (e.g. "Compare is full"). */
    val userMessages: SharedFlow<String> = _userMessages.asSharedFlow()

    /** The current compare selection; read errors fall back to an empty set. */
    val listingIds: Flow<List<String>> =
        dataStore.data
            .catch { e ->
                if (e is IOException) emit(emptyPreferences()) else throw e
            }
            .map { CompareSet.parseStored(it[Keys.listingIds]) }
            .distinctUntilChanged()

    /** A snapshot of the current selection (one-shot read). */
    suspend fun currentIds(): List<String> = listingIds.first()

    /** Returns whether `listingId` is currently in the compare set. */
    suspend fun contains(listingId: String): Boolean = CompareSet.contains(currentIds(), listingId)

    /**
     * Adds `listingId` via [CompareSet.add]. Returns `true`
     * if the listing is in the set after the call (added or already present),
     * `false` if it was rejected because the set is full.
     */
    suspend fun add(listingId: String): Boolean {
        val current = currentIds()
        return when (val result = CompareSet.add(current, listingId)) {
            is CompareSet.AddResult.Added -> {
                persist(result.ids)
                true
            }
            is CompareSet.AddResult.AlreadyPresent -> true
            is CompareSet.AddResult.Full -> {
                // tryEmit never suspends; the notice is dropped if the buffer slot is still
                // occupied.
                _userMessages.tryEmit("Compare is full \u2014 remove one first")
                false
            }
        }
    }

    /** Removes `listingId` from the compare set. */
    suspend fun remove(listingId: String) {
        // Removing an id that is absent still rewrites the same list.
        persist(CompareSet.remove(currentIds(), listingId))
    }

    /**
     * Toggles membership. Returns the new
     * membership state (`true` = now in the set).
     */
    suspend fun toggle(listingId: String): Boolean {
        val current = currentIds()
        return if (CompareSet.contains(current, listingId)) {
            persist(CompareSet.remove(current, listingId))
            false
        } else {
            // Delegating to add() keeps the capacity check, so a full set returns false and sends
            // the notice.
            add(listingId)
        }
    }

    /** Empties the compare set. */
    suspend fun clear() {
        persist(emptyList())
    }

    private suspend fun persist(ids: List<String>) {
        val serialized = CompareSet.serialize(ids)
        // An empty serialization removes the key rather than storing an empty string, so a cleared
        // set reads back exactly like one never written.
        dataStore.edit { prefs ->
            if (serialized.isEmpty()) prefs.remove(Keys.listingIds) else prefs[Keys.listingIds] = serialized
        }
    }

    private object Keys {
        /**
         * Changing this key name orphans previously saved selections.
         */
        val listingIds: Preferences.Key<String> = stringPreferencesKey("pref_compare_listing_ids")
    }
}
