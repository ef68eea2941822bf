package com.dornedor.app.domain.model

import com.dornedor.app.util.haversineKm

/**
 * Zambia's ten administrative provinces, with approximate centroids used to find
 * the nearest province to a pair of coordinates.
 */
enum class ZambianProvince(
    val key: String,
    val label: String,
    val centroidLat: Double,
    val centroidLng: Double,
) {
    CENTRAL("central", "Central", -14.45, 28.45),
    COPPERBELT("copperbelt", "Copperbelt", -12.80, 28.21),
    EASTERN("eastern", "Eastern", -13.63, 32.65),
    LUAPULA("luapula", "Luapula", -11.10, 29.00),
    LUSAKA("lusaka", "Lusaka", -15.4167, 28.2833),
    MUCHINGA("muchinga", "Muchinga", -11.20, 31.45),
    NORTHERN("northern", "Northern", -10.20, 31.20),
    NORTH_WESTERN("north_western", "North-Western", -12.50, 25.85),
    SOUTHERN("southern", "Southern", -16.80, 27.00),
    WESTERN("western", "Western", -15.25, 23.13);

    companion object {
        /**
         * Sorted by label, so North-Western comes before Northern ('-' sorts before 'e'), unlike
         * the declaration order.
         */
        val ALL: List<ZambianProvince> = entries.sortedBy { it.label }

        fun fromKey(key: String?): ZambianProvince? {
            if (key.isNullOrBlank()) return null
            // Matching ignores case and surrounding spaces, but the label "North-Western" still
            // fails because the key uses an underscore.
            val normalized = key.trim().lowercase()
            return entries.firstOrNull { it.key == normalized }
        }

        fun labelForKey(key: String?): String? = fromKey(key)?.label

        /**
         * Nearest province to the provided coordinates using approximate centroids.
         * Returns null when coordinates are missing.
         */
        fun nearestProvince(latitude: Double?, longitude: Double?): ZambianProvince? {
            if (latitude == null || longitude == null) return null
            // This picks the nearest centroid rather than testing boundaries, so points outside
            // Zambia still get a province. Ties go to the earlier entry.
            return entries.minByOrNull { province ->
                haversineKm(latitude, longitude, province.centroidLat, province.centroidLng)
            }
        }
    }
}
