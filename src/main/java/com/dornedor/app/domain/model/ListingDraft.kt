/*
 * Holds an in-progress listing as mostly raw strings with defaults, so it can be serialized and
 * restored before any parsing. hasContent decides whether the user has entered anything.
 */
package com.dornedor.app.domain.model

import kotlinx.serialization.Serializable

@Serializable
data class ListingDraft(
    val title: String = "",
    val description: String = "",
    val category: String = "",
    val imageUrls: List<String> = emptyList(),
    val imageUrlsText: String = "",
    val price: String = "",
    val quantity: String = "1",
    val unit: String = "kg",
    val city: String = "",
    val province: String = "",
    val addressLine: String = "",
    val latitude: Double? = null,
    val longitude: Double? = null,
    val shippingFrom: String = "",
    val weight: String = "",
    val dimensions: String = "",
    val methodsText: String = "pickup, courier",
    val estimatedDelivery: String = "",
    val transportTerms: List<ListingTransportTerm> = emptyList(),
    val step: Int = 0,
    val mode: String = "choose",
) {
    /**
     * Category, quantity, unit, methodsText, coordinates, transportTerms, step and mode are not
     * checked, so a default draft, or one changed only in those fields, returns false.
     */
    fun hasContent(): Boolean =
        title.isNotBlank() ||
            description.isNotBlank() ||
            price.isNotBlank() ||
            imageUrls.isNotEmpty() ||
            imageUrlsText.isNotBlank() ||
            city.isNotBlank() ||
            province.isNotBlank() ||
            addressLine.isNotBlank() ||
            shippingFrom.isNotBlank() ||
            weight.isNotBlank() ||
            dimensions.isNotBlank() ||
            estimatedDelivery.isNotBlank()
}
