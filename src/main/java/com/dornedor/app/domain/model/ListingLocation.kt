package com.dornedor.app.domain.model

import kotlinx.serialization.Serializable

/**
 * Structured location of a listing. Every part defaults to empty, and the coordinates to null.
 */
@Serializable
data class ListingLocation(
    val address: String = "",
    val city: String = "",
    val province: String = "",
    val country: String = "",
    val latitude: Double? = null,
    val longitude: Double? = null,
) {
    /** Whether any text part is non-blank or both coordinates are set. */
    val hasAnyDetails: Boolean
        get() = listOf(address, city, province, country).any { it.isNotBlank() } || hasCoordinates

    /** Both coordinates are present. */
    val hasCoordinates: Boolean
        get() = latitude != null && longitude != null

    /**
     * Non-blank parts joined with ", ", repeated parts collapsed, e.g. "Lusaka, Zambia" for city
     * and province "Lusaka", country "Zambia".
     */
    fun displayString(): String =
        listOf(address, city, province, country)
            .map { it.trim() }
            .filter { it.isNotEmpty() }
            .distinct()
            .joinToString(", ")
}
