package com.dornedor.app.domain.model

import com.dornedor.app.util.haversineKm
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

/**
 * Two minutes. The comparison is strictly greater, so a fix exactly 120 s old still counts as
 * fresh.
 */
const val TRIP_LOCATION_STALE_AFTER_MS: Long = 120_000L

/** Minimum distance from the last stored path point before a new one is appended (metres). */
const val PATH_MIN_DISTANCE_M = 250.0

/** Trips shorter than this earn no delivery credit (km). */
const val MIN_DELIVERY_CREDIT_KM = 1.0

/**
 * `lastStoredLat`/`lastStoredLng` is the most recent path point; if either is null the new point
 * is always appended, otherwise only when it is at least [PATH_MIN_DISTANCE_M] away.
 */
fun shouldAppendPathPoint(lastStoredLat: Double?, lastStoredLng: Double?, newLat: Double, newLng: Double): Boolean {
    if (lastStoredLat == null || lastStoredLng == null) return true
    // haversineKm gives km, scaled here to metres. A point exactly 250 m away is appended.
    return (haversineKm(lastStoredLat, lastStoredLng, newLat, newLng) * 1000.0) >= PATH_MIN_DISTANCE_M
}

/**
 * Totals over all completed trips of at least [MIN_DELIVERY_CREDIT_KM]: the number of such trips
 * and their summed distance.
 */
fun deliveryCreditTotals(trips: List<TransportTrip>): DeliveryCredit {
    // A trip of exactly 1.0 km is credited. Live and cancelled trips never are.
    val credited = trips.filter { it.status == TransportTripStatus.COMPLETED && it.distanceTraveledKm >= MIN_DELIVERY_CREDIT_KM }
    return DeliveryCredit(credited.size, credited.sumOf { it.distanceTraveledKm })
}

/** Returns the driver's updated running totals when a trip transitions from a non-completed
 * state to `completed` with at least [MIN_DELIVERY_CREDIT_KM] travelled, else null. */
fun deliveryCreditOnCompletion(
    priorStatus: String,
    newStatus: String,
    tripDistanceKm: Double,
    currentCompletedDeliveries: Int,
    currentVerifiedKm: Double,
): DeliveryCredit? {
    if (newStatus != TransportTripStatus.COMPLETED) return null
    // Ignoring a repeated completed-to-completed update keeps one trip from being credited twice.
    if (priorStatus == TransportTripStatus.COMPLETED) return null
    if (tripDistanceKm < MIN_DELIVERY_CREDIT_KM) return null
    // For example, 4 deliveries and 310.5 km plus a 12 km trip gives 5 deliveries and 322.5 km.
    return DeliveryCredit(
        currentCompletedDeliveries + 1,
        currentVerifiedKm + tripDistanceKm,
    )
}

fun TransportTrip.isLive(): Boolean = status == TransportTripStatus.LIVE

/**
 * Great-circle distance from the transporter's last known fix to [TransportTrip.destinationLatitude]/
 * [TransportTrip.destinationLongitude]. Null before the first fix, or if the trip has no
 * destination coordinates to measure against.
 */
fun TransportTrip.distanceRemainingKm(): Double? {
    val fromLat = lastLatitude ?: return null
    val fromLng = lastLongitude ?: return null
    val toLat = destinationLatitude ?: return null
    val toLng = destinationLongitude ?: return null
    return haversineKm(fromLat, fromLng, toLat, toLng)
}

/** True if no GPS fix has landed in the last [TRIP_LOCATION_STALE_AFTER_MS], or if
 * [TransportTrip.lastLocationAt] can't be parsed. */
fun TransportTrip.isLocationStale(nowMillis: Long): Boolean {
    // lastLocationAt is parsed as a millisecond timestamp. Empty or non-numeric text counts as
    // stale.
    val lastMs = lastLocationAt.toLongOrNull() ?: return true
    return nowMillis - lastMs > TRIP_LOCATION_STALE_AFTER_MS
}

private const val ETA_MIN_SPEED_KMH = 20.0

/** Cap on the reported speed used for the ETA, so a single bogus fast fix can't collapse the ETA. */
private const val ETA_MAX_SPEED_KMH = 90.0

private const val ETA_DEFAULT_SPEED_KMH = 45.0

/** Estimated minutes remaining: remaining distance ÷ reported speed, rounded up.
 * No distance → no ETA. Under 0.5 km remaining counts as arriving now. A reported speed below
 * [ETA_MIN_SPEED_KMH] falls back to [ETA_DEFAULT_SPEED_KMH]; one above [ETA_MAX_SPEED_KMH] is
 * capped at it. */
fun etaMinutes(distanceKm: Double?, reportedSpeedKmh: Double): Int? {
    distanceKm ?: return null
    // Returns 0, which formatEtaMinutes shows as "Arriving now".
    if (distanceKm < 0.5) return 0
    val speedKmh = when {
        // A stopped or crawling reading would inflate the ETA, so the default speed is used
        // instead.
        reportedSpeedKmh < ETA_MIN_SPEED_KMH -> ETA_DEFAULT_SPEED_KMH
        reportedSpeedKmh > ETA_MAX_SPEED_KMH -> ETA_MAX_SPEED_KMH
        else -> reportedSpeedKmh
    }
    // For example, 30 km at 45 km/h is 40 min, and 31 km gives 41.33, rounded up to 42.
    return kotlin.math.ceil((distanceKm / speedKmh) * 60.0).toInt()
}

/** "~42 min", "~1 h 5 m", or "Arriving now" — the display form of [etaMinutes]. */
fun formatEtaMinutes(minutes: Int?): String {
    minutes ?: return "—"
    // Zero and negative values both read as arrived.
    if (minutes <= 0) return "Arriving now"
    if (minutes < 60) return "~$minutes min"
    // For example, 125 gives "~2 h 5 m" and 120 gives "~2 h".
    val h = minutes / 60
    val m = minutes % 60
    return if (m == 0) "~$h h" else "~$h h $m m"
}
