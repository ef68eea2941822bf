/*
 * Serializable trip path point; every field has a default, so decoding accepts missing keys.
 */
package com.dornedor.app.domain.model

import kotlinx.serialization.Serializable

@Serializable
data class TripPathPoint(
    val latitude: Double = 0.0,
    val longitude: Double = 0.0,
    val at: String = ""
)
