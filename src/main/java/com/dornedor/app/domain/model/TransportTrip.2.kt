package com.dornedor.app.domain.model

import kotlinx.serialization.Serializable

/**
 * Live GPS state for a trip session of a transport request.
 */
@Serializable
data class TransportTrip(
    val requestId: String = "",
    val bidId: String = "",
    val transporterId: String = "",
    val transporterName: String = "",
    val requesterId: String = "",
    /** Trip status, "live" by default. */
    val status: String = "live",
    val destinationLatitude: Double? = null,
    val destinationLongitude: Double? = null,
    /** Latest known position; null when none has been recorded. */
    val lastLatitude: Double? = null,
    val lastLongitude: Double? = null,
    val lastSpeedKmh: Double = 0.0,
    /** ±metres accuracy on the latest fix. */
    val lastAccuracyM: Double? = null,
    val lastLocationAt: String = "",
    val distanceTraveledKm: Double = 0.0,
    /** GPS points recorded during the session. */
    val pathPoints: List<TripPathPoint> = emptyList(),
    val startedAt: String = "",
    val endedAt: String = "",
)
