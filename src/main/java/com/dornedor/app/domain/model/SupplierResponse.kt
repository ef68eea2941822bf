/*
 * Models one supplier's quote on a request and rebuilds it from a loosely typed field map keyed by
 * property name. fromFirebaseMap reads each field through map helpers, turns blank optional text
 * into null and refills blank required text with the constructor's defaults.
 * pendingSiblingIdsToReject takes a list of quotes and returns the ids of every quote except the
 * accepted one whose status still equals SupplierResponseStatus.PENDING.
 */
package com.dornedor.app.domain.model

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so serialized input that omits fields still decodes; these
 * defaults match the fallbacks in fromFirebaseMap.
 */
@Serializable
data class SupplierResponse(
    val id: String = "",
    val requestId: String = "",
    val supplierId: String = "",
    val supplierName: String = "",
    val supplierEmail: String = "",
    val companyId: String? = null,
    val offeredPrice: Double = 0.0,
    val currency: String = "ZMW",
    val deliveryDays: Int = 1,
    val paymentTerms: String = "on_delivery",
    val customPaymentTerms: String? = null,
    val deliveryMethod: String = "self_delivery",
    val logisticsProviderId: String? = null,
    val trackingNumber: String? = null,
    val message: String? = null,
    val status: String = "pending",
    val paymentStatus: String? = null,
    val paymentConfirmedAt: String? = null,
    val deliveryStatus: String? = null,
    val deliveryStartedAt: String? = null,
    val deliveryPin: String? = null,
    val createdAt: String = "",
    val updatedAt: String = ""
) {
    companion object {
        /**
         * Builds a quote from a raw field map plus its document id; deliveryDays is raised to at
         * least 1, so a stored 0 or -3 both become 1.
         */
        fun fromFirebaseMap(id: String, map: Map<String, Any?>): SupplierResponse? {
            // Returns null only when both inputs are empty; an empty map with a non-blank id still
            // gives a quote filled with defaults.
            if (map.isEmpty() && id.isBlank()) return null
            // The id comes from the map's "id" entry when it is a non-blank String, otherwise from
            // the id argument.
            return SupplierResponse(
                id = (map["id"] as? String)?.takeIf { it.isNotBlank() } ?: id,
                requestId = map.string("requestId"),
                supplierId = map.string("supplierId"),
                supplierName = map.string("supplierName"),
                supplierEmail = map.string("supplierEmail"),
                companyId = map.string("companyId").ifBlank { null },
                offeredPrice = map.double("offeredPrice"),
                currency = map.string("currency").ifBlank { "ZMW" },
                deliveryDays = map.int("deliveryDays").coerceAtLeast(1),
                paymentTerms = map.string("paymentTerms").ifBlank { "on_delivery" },
                customPaymentTerms = map.string("customPaymentTerms").ifBlank { null },
                deliveryMethod = map.string("deliveryMethod").ifBlank { "self_delivery" },
                logisticsProviderId = map.string("logisticsProviderId").ifBlank { null },
                trackingNumber = map.string("trackingNumber").ifBlank { null },
                message = map.string("message").ifBlank { null },
                status = map.string("status").ifBlank { "pending" },
                paymentStatus = map.string("paymentStatus").ifBlank { null },
                paymentConfirmedAt = map.string("paymentConfirmedAt").ifBlank { null },
                deliveryStatus = map.string("deliveryStatus").ifBlank { null },
                deliveryStartedAt = map.string("deliveryStartedAt").ifBlank { null },
                deliveryPin = map.string("deliveryPin").ifBlank { null },
                createdAt = map.string("createdAt"),
                updatedAt = map.string("updatedAt")
            )
        }
    }
}

/** Other quotes that should be auto-rejected when one quote is accepted. */
fun pendingSiblingIdsToReject(acceptedId: String, responses: List<SupplierResponse>): List<String> =
    responses
        .filter { it.id != acceptedId && it.status == SupplierResponseStatus.PENDING }
        .map { it.id }
