/*
 * Serializable shipping details for an item; every field has a default, so input with missing
 * fields still decodes.
 */
package com.dornedor.app.domain.model

import kotlinx.serialization.Serializable

@Serializable
data class ShippingInfo(
    val weight: Double = 0.0,
    val dimensions: String = "",
    val shippingFrom: String = "",
    val shippingMethods: List<String> = emptyList(),
    val estimatedDelivery: String = ""
)
