/*
 * Holds a storefront address as five strings and converts it to and from the map stored in
 * Firebase. Writing trims each part and drops the empty ones, while reading fills any missing key
 * with "".
 */
package com.dornedor.app.data.repository

data class StorefrontAddressFields(
    val street: String = "",
    val city: String = "",
    val state: String = "",
    val postalCode: String = "",
    val country: String = ""
) {
    /**
     * For example, street "  1 Main  " with every other part blank gives {street=1 Main}, and an
     * all-blank address gives null.
     */
    fun toFirebaseMapOrNull(): Map<String, String>? {
        val out = mutableMapOf<String, String>()
        street.trim().takeIf { it.isNotEmpty() }?.let { out["street"] = it }
        city.trim().takeIf { it.isNotEmpty() }?.let { out["city"] = it }
        state.trim().takeIf { it.isNotEmpty() }?.let { out["state"] = it }
        postalCode.trim().takeIf { it.isNotEmpty() }?.let { out["postalCode"] = it }
        country.trim().takeIf { it.isNotEmpty() }?.let { out["country"] = it }
        return out.takeIf { it.isNotEmpty() }
    }

    companion object {
        /**
         * A null map gives all-empty fields. Values that are not strings are turned into strings
         * with toString.
         */
        fun fromFirebaseMap(map: Map<*, *>?): StorefrontAddressFields {
            if (map == null) return StorefrontAddressFields()
            return StorefrontAddressFields(
                street = map["street"]?.toString() ?: "",
                city = map["city"]?.toString() ?: "",
                state = map["state"]?.toString() ?: "",
                postalCode = map["postalCode"]?.toString() ?: "",
                country = map["country"]?.toString() ?: ""
            )
        }
    }
}
