package com.dornedor.app.domain.model

import kotlinx.serialization.Serializable

/**
 * Transport Request domain model.
 */
@Serializable
data class TransportRequest(
    val id: String = "",
    val userId: String = "",
    val relatedListingId: String? = null,
    val relatedOrderId: String? = null,
    val commodityName: String = "",
    val quantity: Double = 0.0,
    val unit: String = DEFAULT_UNIT,
    val pickupLocationText: String = "",
    val deliveryLocationText: String = "",
    val pickupLatitude: Double? = null,
    val pickupLongitude: Double? = null,
    val deliveryLatitude: Double? = null,
    val deliveryLongitude: Double? = null,
    val tradeTerms: String = "",
    val transportResponsibility: String = "",
    val movementType: String = "",
    val requesterActorType: String? = null,
    val preferredPickupDate: String? = null,
    val contactPhone: String = "",
    val notes: String = "",
    val pickupProvince: String? = null,
    val deliveryProvince: String? = null,
    val numberOfTrucks: Int? = null,
    val truckType: String? = null,
    val routeType: String? = null,
    val rateAmount: Double? = null,
    val rateCurrency: String? = null,
    val rateBasis: String? = null,
    val paymentPlan: String? = null,
    val status: String = "submitted",
    val createdAt: String = "",
    val updatedAt: String = "",
) {
    companion object {
        /**
         * Default for unit. Because kotlinx.serialization fills absent fields from defaults,
         * changing this also changes the unit of every stored request decoded without one.
         */
        const val DEFAULT_UNIT = "MT"
        /**
         * The constructor leaves rateCurrency null rather than applying this value, so callers
         * must apply it themselves.
         */
        const val DEFAULT_CURRENCY = "ZMW"
    }
}
