/*
 * Holds one place match: a display name plus its latitude and longitude.
 */
package com.dornedor.app.ui.location

private data class GeoResult(
    val displayName: String,
    val latitude: Double,
    val longitude: Double,
)
