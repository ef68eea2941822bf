package com.dornedor.app.domain.model

/**
 * Values may arrive as strings or numbers; anything else yields the fallback instead of throwing.
 */
private fun Map<String, Any?>.string(key: String): String = when (val value = this[key]) {
    is String -> value
    is Number -> value.toString()
    else -> ""
}

private fun Map<String, Any?>.double(key: String, fallback: Double = 0.0): Double = when (val value = this[key]) {
    is Number -> value.toDouble()
    is String -> value.toDoubleOrNull() ?: fallback
    else -> fallback
}

/**
 * Number.toInt truncates, so 2.9 becomes 2.
 */
private fun Map<String, Any?>.int(key: String, fallback: Int = 0): Int = when (val value = this[key]) {
    is Number -> value.toInt()
    is String -> value.toIntOrNull() ?: fallback
    else -> fallback
}
