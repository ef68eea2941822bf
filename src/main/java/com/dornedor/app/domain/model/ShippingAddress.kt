package com.dornedor.app.domain.model

import kotlinx.serialization.Serializable

/**
 * Delivery address of a purchase. Every field defaults to empty, so decoding tolerates missing keys.
 */
@Serializable
data class ShippingAddress(
    val street: String = "",
    val city: String = "",
    val state: String = "",
    val zipCode: String = "",
    val country: String = "",
    val phone: String = "",
)
