/*
 * Great-circle distance between two points by the haversine formula on a spherical Earth, plus
 * display formatting.
 */
package com.dornedor.app.util

import java.util.Locale
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.roundToInt
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * Mean Earth radius; results are approximate because the Earth is treated as a sphere.
 */
private const val EARTH_RADIUS_KM = 6371.0

/** Great-circle distance in km between two points given in degrees. */
fun haversineKm(lat1: Double, lng1: Double, lat2: Double, lng2: Double): Double {
    val dLat = Math.toRadians(lat2 - lat1)
    val dLng = Math.toRadians(lng2 - lng1)
    val a = sin(dLat / 2) * sin(dLat / 2) +
        cos(Math.toRadians(lat1)) * cos(Math.toRadians(lat2)) * sin(dLng / 2) * sin(dLng / 2)
    // Clamping a to 0..1 keeps floating-point rounding from producing NaN in sqrt or asin.
    return 2 * EARTH_RADIUS_KM * asin(sqrt(a.coerceIn(0.0, 1.0)))
}

/** Under 1 km in whole metres ("850 m"), under 10 km with one decimal ("3.4 km"), else whole km. */
fun formatDistanceKm(km: Double): String = when {
    km < 1.0 -> "${(km * 1000).roundToInt()} m"
    // Locale.US keeps a dot as the decimal separator: 3.44 becomes "3.4 km".
    km < 10.0 -> String.format(Locale.US, "%.1f km", km)
    else -> "${km.roundToInt()} km"
}
