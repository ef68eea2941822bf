/*
 * Holds a listing's editable values in one record; numeric-looking fields such as price, quantity
 * and weight are kept as strings, while only latitude and longitude are numbers, as nullable
 * doubles.
 */
package com.dornedor.app.ui.marketplace

internal data class EditListingDraft(
    val title: String,
    val description: String,
    val category: String,
    val images: List<String>,
    val price: String,
    val quantity: String,
    val unit: String,
    val minimumOrder: String,
    val city: String,
    val province: String,
    val addressLine: String,
    val latitude: Double?,
    val longitude: Double?,
    val shippingFrom: String,
    val weight: String,
    val dimensions: String,
    val methodsText: String,
    val estimatedDelivery: String,
    val transportTermInputs: List<TransportTermInput>,
)
