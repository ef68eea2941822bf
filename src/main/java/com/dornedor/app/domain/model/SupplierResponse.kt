package com.dornedor.app.domain.model

/** Other quotes that should be auto-rejected when one quote is accepted. */
fun pendingSiblingIdsToReject(acceptedId: String, responses: List<SupplierResponse>): List<String> =
    responses
        .filter { it.id != acceptedId && it.status == SupplierResponseStatus.PENDING }
        .map { it.id }

/**
 * Numbers are turned into text; a missing key or any other type gives an empty string.
 */
fun Map<String, Any?>.string(key: String): String = when (val v = this[key]) {
    is String -> v
    is Number -> v.toString()
    else -> ""
}

private fun Map<String, Any?>.double(key: String, default: Double = 0.0): Double = when (val v = this[key]) {
    is Number -> v.toDouble()
    is String -> v.toDoubleOrNull() ?: default
    else -> default
}

/**
 * Numbers truncate through toInt, so 3.9 gives 3; unparseable strings give the default.
 */
private fun Map<String, Any?>.int(key: String, default: Int = 0): Int = when (val v = this[key]) {
    is Number -> v.toInt()
    is String -> v.toIntOrNull() ?: default
    else -> default
}
