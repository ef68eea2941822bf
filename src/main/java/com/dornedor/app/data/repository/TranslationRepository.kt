package com.dornedor.app.data.repository

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import com.dornedor.app.data.remote.supabase.SupabaseClient
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.add
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put

/**
 * Translates dynamic text into the active UI language by calling the `ai-translate`
 * Supabase Edge Function.
 *
 * Translations are persisted per language in DataStore so a string is only translated once
 * across app restarts. English is a no-op.
 */
@Singleton
class TranslationRepository @Inject constructor(
    private val supabaseClient: SupabaseClient,
    private val dataStore: DataStore<Preferences>,
) {
    private val mutex = Mutex()

    /** In-memory cache: lang -> (source -> translated). Loaded lazily from DataStore. */
    private val memory = mutableMapOf<String, MutableMap<String, String>>()
    private val loadedLangs = mutableSetOf<String>()

    /** Returns whatever is already cached for [lang] (may be empty), without hitting the network. */
    suspend fun cachedFor(lang: String): Map<String, String> {
        if (lang == "en") return emptyMap()
        loadLang(lang)
        // Returns a copy, so later cache updates do not change the caller's map.
        return mutex.withLock { memory[lang]?.toMap() ?: emptyMap() }
    }

    /**
     * Translate a batch of English source strings into [lang]. Returns a map of source ->
     * translated for every string that was either cached or newly translated. Strings that fail
     * to translate are simply omitted.
     */
    suspend fun translate(texts: List<String>, lang: String): Map<String, String> {
        if (lang == "en" || texts.isEmpty()) return emptyMap()
        loadLang(lang)

        val result = mutableMapOf<String, String>()
        val missing = mutableListOf<String>()
        mutex.withLock {
            val cache = memory.getOrPut(lang) { mutableMapOf() }
            for (text in texts) {
                val hit = cache[text]
                if (hit != null) result[text] = hit else missing.add(text)
            }
        }
        if (missing.isEmpty()) return result

        // De-duplicate while preserving order.
        val unique = missing.distinct()
        val fresh = fetchFromEdge(unique, lang)
        // When nothing came back, memory and DataStore are left untouched.
        if (fresh.isEmpty()) return result

        mutex.withLock { memory.getOrPut(lang) { mutableMapOf() }.putAll(fresh) }
        persist(lang)
        result.putAll(fresh)
        return result
    }

    // ---------- persistence ----------

    private suspend fun loadLang(lang: String) {
        if (lang == "en") return
        // The early return inside withLock still releases the lock. The DataStore read below runs
        // outside the lock so disk I/O never blocks other callers, which means two concurrent
        // first calls for one language may both read and merge the same blob.
        mutex.withLock { if (lang in loadedLangs) return }
        val raw = dataStore.data.first()[cacheKey(lang)]
        val parsed: Map<String, String> = if (raw == null) {
            emptyMap()
        } else {
            // A corrupt or unreadable blob is treated as an empty cache instead of failing the
            // call.
            runCatching { json.decodeFromString(mapSerializer, raw) }.getOrDefault(emptyMap())
        }
        mutex.withLock {
            memory.getOrPut(lang) { mutableMapOf() }.putAll(parsed)
            loadedLangs.add(lang)
        }
    }

    private suspend fun persist(lang: String) {
        val snapshot = mutex.withLock {
            val cache = memory[lang] ?: return
            // Soft cap: keep only the most recently inserted entries.
            if (cache.size > MAX_CACHE_ENTRIES) {
                // mutableMapOf keeps insertion order, so takeLast drops the oldest first
                // insertions. For example, 5003 entries lose the first 3. Re-putting an existing
                // key keeps its original position.
                val keep = cache.entries.toList().takeLast(MAX_CACHE_ENTRIES)
                cache.clear()
                keep.forEach { cache[it.key] = it.value }
            }
            cache.toMap()
        }
        // A failed encode or write is ignored, and the new translations stay available in memory
        // for this process.
        runCatching {
            val blob = json.encodeToString(mapSerializer, snapshot)
            dataStore.edit { it[cacheKey(lang)] = blob }
        }
    }

    // ---------- edge call ----------

    private suspend fun fetchFromEdge(texts: List<String>, lang: String): Map<String, String> {
        val out = mutableMapOf<String, String>()
        for (chunk in texts.chunked(BATCH_SIZE)) {
            val body = buildJsonObject {
                put("texts", buildJsonArray { chunk.forEach { add(it) } })
                put("targetLanguage", lang)
                put("sourceLanguage", SOURCE_LANGUAGE)
            }
            // Stop at the first failed chunk; whatever was translated so far is returned.
            val response = runCatching {
                supabaseClient.callEdgeFunctionJson("ai-translate", body)
            }.getOrNull() ?: return out

            // Results are matched to sources by position within this chunk. For example, 100 texts
            // go out as chunks of 40, 40 and 20.
            out += parseTranslations(chunk, response)
        }
        return out
    }

    companion object {
        private const val BATCH_SIZE = 40
        private const val MAX_CACHE_ENTRIES = 5000
        private const val SOURCE_LANGUAGE = "en"

        private val json = Json { ignoreUnknownKeys = true; isLenient = true }
        private val mapSerializer = MapSerializer(String.serializer(), String.serializer())

        /** DataStore key for a language's persisted translation blob (e.g. `translate_cache_fr`). */
        private fun cacheKey(lang: String) = stringPreferencesKey("translate_cache_$lang")

        /** Pure: zip [sources] with the edge response's `translations` array, keeping only non-blank hits. */
        internal fun parseTranslations(sources: List<String>, response: JsonObject): Map<String, String> {
            val translations = response["translations"] as? JsonArray ?: return emptyMap()
            return buildMap {
                sources.forEachIndexed { index, src ->
                    val translated = translations.getOrNull(index)?.jsonPrimitive?.contentOrNull?.trim()
                    // Blank or missing entries are left out, so those sources stay uncached and
                    // are requested again next time.
                    if (!translated.isNullOrEmpty()) put(src, translated)
                }
            }
        }
    }
}
