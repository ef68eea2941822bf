/*
 * Holds one tracking update as plain strings, each defaulting to empty.
 */
package com.dornedor.app.domain.model

import kotlinx.serialization.Serializable

/**
 * The defaults let kotlinx.serialization decode input that leaves out any field.
 */
@Serializable
data class TrackingEvent(
    val id: String = "",
    val status: String = "",
    val location: String = "",
    val note: String = "",
    val timestamp: String = "",
)
