package com.dornedor.app.domain.model

import com.dornedor.app.util.haversineKm

/**
 * Accumulates GPS distance across successive location *fixes* during a trip: enforces a minimum
 * hop (`max(accuracyM, [MIN_HOP_M])`) to reject stationary jitter. A rejected hop keeps the
 * previous position, so net displacement is counted once it exceeds the minimum hop.
 */
class TripDistanceAccumulator(
    initialKm: Double = 0.0,
    initialLatitude: Double? = null,
    initialLongitude: Double? = null,
) {
    /**
     * Seeding the total and position lets a resumed trip continue from stored values.
     */
    var totalKm = initialKm
        private set
    private var lastLat: Double? = initialLatitude
    private var lastLng: Double? = initialLongitude

    /**
     * Processes a new GPS fix.  Returns the updated [totalKm].
     *
     * @param latitude      Latitude of the new fix.
     * @param longitude     Longitude of the new fix.
     * @param accuracyM     Horizontal accuracy radius in metres (null = unknown).
     */
    fun onFix(latitude: Double, longitude: Double, accuracyM: Double?): Double {
        val prevLat = lastLat
        val prevLng = lastLng
        // The first fix only sets the anchor and adds no distance.
        if (prevLat == null || prevLng == null) {
            lastLat = latitude
            lastLng = longitude
            return totalKm
        }
        val hopKm = haversineKm(prevLat, prevLng, latitude, longitude)
        // Minimum-hop floor: at least MIN_HOP_M, or the GPS accuracy radius if larger.
        val minHopKm = maxOf(accuracyM ?: 0.0, MIN_HOP_M) / 1000.0
        // A rejected hop keeps the old anchor, so slow drift builds up until it clears the floor
        // and is then counted in full.
        if (hopKm >= minHopKm) {
            totalKm += hopKm
            lastLat = latitude
            lastLng = longitude
        }
        return totalKm
    }

    private companion object {
        /** Minimum GPS hop before a displacement is accepted (metres). */
        private const val MIN_HOP_M = 10.0
    }
}
