package com.dornedor.app.ui.i18n

import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dornedor.app.data.repository.TranslationRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/**
 * Batched, in-memory source-string translation cache.
 *
 * Translatable UI reads [translations] (a [SnapshotStateMap], so UI re-composes reactively)
 * and falls back to the English source while a key is missing.
 *
 * Flow: an English string is passed to [request] -> the key joins [pending] -> a flush is
 * signalled -> after a short debounce the pending keys are sent in ONE batched call to the
 * bound [TranslationRepository] -> results land in [translations] and recompose.
 *
 * Invariants:
 *  - When the language is `"en"` nothing is requested and the worker stays idle.
 *  - On a language switch the map is cleared and seeded from the repository's cache
 *    so prior translations show at once; missing keys are then requested as needed.
 *  - [request] is idempotent per run: an already-known or pending key is never re-queued.
 */
@HiltViewModel
class TranslationViewModel @Inject constructor(
    private val repository: TranslationRepository,
    private val dataStore: DataStore<Preferences>,
) : ViewModel() {

    private companion object {
        /**
         * Renaming this key loses the stored language choice.
         */
        val LANGUAGE_KEY = stringPreferencesKey("settings_language")

        /** Short debounce window so a burst of screen composition collapses into one call. */
        const val FLUSH_DEBOUNCE_MS = 120L
    }

    /** Persisted UI language tag (`"en"` when unset). Eagerly hot for synchronous reads. */
    val language: StateFlow<String> =
        dataStore.data
            .map { prefs -> prefs[LANGUAGE_KEY] ?: "en" }
            .stateIn(viewModelScope, SharingStarted.Eagerly, "en")

    /** English source string -> translated string. */
    val translations = mutableStateMapOf<String, String>()

    /** English strings awaiting the next batch flush. */
    private val pending = LinkedHashSet<String>()

    /** Conflated so a burst of [request] calls triggers a single debounced flush. */
    private val flushSignal = Channel<Unit>(Channel.CONFLATED)

    /** True while a batch is queued or in flight. */
    private val _isTranslating = MutableStateFlow(false)
    val isTranslating: StateFlow<Boolean> = _isTranslating.asStateFlow()

    /** Active language, tracked synchronously. */
    @Volatile
    private var currentLanguage: String = "en"

    init {
        // On a language switch: drop stale results and seed from the cache so prior
        // translations render instantly; the worker then fetches only the missing keys.
        viewModelScope.launch {
            language.collect { lang ->
                currentLanguage = lang
                // Keys queued under the old language are discarded so they are never sent with the
                // new tag.
                synchronized(pending) { pending.clear() }
                translations.clear()
                _isTranslating.value = false
                if (lang == "en") return@collect

                val cached = repository.cachedFor(lang)
                // Guard against a stale collection won by a rapid second switch.
                if (currentLanguage == lang && cached.isNotEmpty()) {
                    translations.putAll(cached)
                }
            }
        }

        // Debounced batch worker: each flush signal waits a beat so a cascade of `request`
        // calls during one composition pass collapses into a single repository.translate().
        viewModelScope.launch {
            for (signal in flushSignal) {
                // The wait starts at the first signal, so keys requested during it join this
                // batch; a signal sent meanwhile causes one more pass, which may find pending
                // empty and clear the flag.
                delay(FLUSH_DEBOUNCE_MS)
                flushPending()
            }
        }
    }

    /** Persist [tag] as the active language. */
    fun setLanguage(tag: String) {
        viewModelScope.launch { dataStore.edit { it[LANGUAGE_KEY] = tag } }
    }

    /**
     * Queue [source] (an English string) for translation. No-op when the active language is
     * English, when already translated, or already pending.
     */
    fun request(source: String) {
        // Until the collector sees a non-English value, requests are ignored.
        if (currentLanguage == "en") return
        // A key missing from a translate() result is neither translated nor pending, so a later
        // call queues it again.
        if (translations.containsKey(source)) return // already have a translation

        // Locked because the worker drains this set concurrently; add() returns false for a
        // duplicate.
        val isNew = synchronized(pending) { pending.add(source) }
        if (!isNew) return // already queued

        _isTranslating.value = true
        flushSignal.trySend(Unit)
    }

    /** Drain [pending], call the repository once for the whole batch, and merge results in. */
    private suspend fun flushPending() {
        val batch: List<String>
        synchronized(pending) {
            if (pending.isEmpty()) {
                _isTranslating.value = false
                return
            }
            batch = pending.toList()
            pending.clear()
        }

        // The language is captured before the suspending call, so the check after it compares
        // against the language this batch was sent for.
        val lang = currentLanguage
        if (lang == "en") { // language switched to English while the batch was pending
            _isTranslating.value = false
            return
        }

        val result = repository.translate(batch, lang)
        // The language is re-read after the suspending call, so a batch that finishes after a
        // switch is dropped rather than merged into the new language's map.
        if (currentLanguage == lang && result.isNotEmpty()) {
            translations.putAll(result) // readers of the map recompose
        }

        // Keys queued while translate() ran keep the flag on; their conflated signal is already
        // buffered, so the next pass flushes them.
        synchronized(pending) {
            if (pending.isEmpty()) _isTranslating.value = false
        }
    }
}
