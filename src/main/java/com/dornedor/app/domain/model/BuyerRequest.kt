package com.dornedor.app.domain.model

import kotlinx.serialization.Serializable

/**
 * A buyer's request to purchase a product.
 */
@Serializable
data class BuyerRequest(
    val id: String = "",
    val buyerId: String = "",
    val buyerName: String = "",
    val buyerEmail: String = "",
    val buyerPhone: String = "",
    val deliveryAddress: String = "",
    /** Optional; null when no company is attached. */
    val companyId: String? = null,
    /** The product the buyer wants. */
    val productName: String = "",
    val quantity: Double = 0.0,
    /** Expected to be one of [UNIT_OPTIONS]. */
    val unit: String = DEFAULT_UNIT,
    /** The most the buyer will pay. */
    val maxPrice: Double = 0.0,
    val currency: String = DEFAULT_CURRENCY,
    val location: String = "",
    /** When the buyer needs the goods, in days. */
    val daysNeeded: Int = 1,
    val description: String? = null,
    /** Free-form specification note. */
    val specifications: String? = null,
    /** Request status; defaults to "open". */
    val status: String = "open",
    val createdAt: String = "",
    val updatedAt: String = "",
) {
    companion object {
        const val DEFAULT_CURRENCY = "ZMW"
        /**
         * Also the first entry of UNIT_OPTIONS and the mapper's fallback for a blank unit, so
         * changing it moves all three.
         */
        const val DEFAULT_UNIT = "kg"

        /** The units a request's quantity can be given in. */
        val UNIT_OPTIONS: List<String> =
            listOf(DEFAULT_UNIT, "g", "lb", "oz", "liter", "ml", "Other")

        /**
         * Maps a Firebase snapshot to a [BuyerRequest]. Blank optional fields fall back
         * to their defaults; returns null when the map is empty and the id is blank.
         */
        fun fromFirebaseMap(id: String, map: Map<String, Any?>): BuyerRequest? {
            // Both conditions must hold: an empty map with a non-blank id still yields a request
            // built from defaults carrying that id.
            if (map.isEmpty() && id.isBlank()) return null
            // The stored "id" field wins over the id argument unless it is blank. daysNeeded is
            // clamped to at least 1, so a stored 0 or -3 reads back as 1; blank companyId,
            // description and specifications become null, like the constructor defaults.
            return BuyerRequest(
                id = (map["id"] as? String)?.ifBlank { null } ?: id,
                buyerId = map.string("buyerId"),
                buyerName = map.string("buyerName"),
                buyerEmail = map.string("buyerEmail"),
                buyerPhone = map.string("buyerPhone"),
                deliveryAddress = map.string("deliveryAddress"),
                companyId = map.string("companyId").ifBlank { null },
                productName = map.string("productName"),
                quantity = map.double("quantity"),
                unit = map.string("unit").ifBlank { DEFAULT_UNIT },
                maxPrice = map.double("maxPrice"),
                currency = map.string("currency").ifBlank { DEFAULT_CURRENCY },
                location = map.string("location"),
                daysNeeded = map.int("daysNeeded").coerceAtLeast(1),
                description = map.string("description").ifBlank { null },
                specifications = map.string("specifications").ifBlank { null },
                status = map.string("status").ifBlank { "open" },
                createdAt = map.string("createdAt"),
                updatedAt = map.string("updatedAt"),
            )
        }
    }
}

/**
 * Values may arrive as strings or numbers; anything else yields the fallback instead of throwing.
 */
internal fun Map<String, Any?>.string(key: String): String = when (val value = this[key]) {
    is String -> value
    is Number -> value.toString()
    else -> ""
}

internal fun Map<String, Any?>.double(key: String, fallback: Double = 0.0): Double = when (val value = this[key]) {
    is Number -> value.toDouble()
    is String -> value.toDoubleOrNull() ?: fallback
    else -> fallback
}

/**
 * Number.toInt truncates, so 2.9 becomes 2.
 */
internal fun Map<String, Any?>.int(key: String, fallback: Int = 0): Int = when (val value = this[key]) {
    is Number -> value.toInt()
    is String -> value.toIntOrNull() ?: fallback
    else -> fallback
}
