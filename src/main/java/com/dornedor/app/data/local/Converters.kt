/*
 * Room type converter that stores a List<String> as one JSON array string using
 * kotlinx.serialization. Reading never throws and falls back to an empty list.
 */
package com.dornedor.app.data.local

import androidx.room.TypeConverter
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json

class Converters {

    private val json = Json {
        ignoreUnknownKeys = true
        encodeDefaults = true
    }

    private val stringListSerializer: KSerializer<List<String>> = ListSerializer(String.serializer())

    @TypeConverter
    fun fromStringList(value: String?): List<String> {
        // A null or blank column becomes an empty list.
        if (value.isNullOrBlank()) return emptyList()
        // Malformed JSON also gives an empty list, so one bad row cannot fail the whole query.
        return runCatching { json.decodeFromString(stringListSerializer, value) }.getOrElse { emptyList() }
    }

    @TypeConverter
    fun toStringList(list: List<String>?): String {
        // A null list is written as "[]", so the column is never null. For example,
        // listOf("a","b") becomes ["a","b"].
        return json.encodeToString(stringListSerializer, list ?: emptyList())
    }
}
