/*
 * Holds the serializable record of a transport request, where every field has a default, and pure
 * helpers that turn its stored string keys into display text. Each helper matches keys exactly, so
 * a key differing only in case falls to the fallback branch. Trade terms go through
 * transportResponsibilityForTerms to a TransportResponsibility key, which
 * transportResponsibilityLabel then renders. Most label helpers show "—" for an unknown key, but
 * truckTypeLabel and transportStatusLabel show the key itself. No state is shared between the
 * helpers.
 */
package com.dornedor.app.domain.model

import kotlin.text.titlecase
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
    /**
     * DEFAULT_UNIT "MT" trims and lowercases to "mt", which quantityInMetricTonnes treats as
     * tonnes, so a request that keeps the default unit is read as tonnes.
     */
    companion object {
        const val DEFAULT_UNIT = "MT"
        const val DEFAULT_CURRENCY = "ZMW"
    }
}

// -----------------------------------------------------------------------------
// Display helpers
// -----------------------------------------------------------------------------

fun TransportRequest.shortLoadSummary(): String {
    // A blank commodity name is shown as "Load", so the summary is never empty.
    val commodity = commodityName.trim().ifBlank { "Load" }
    // Typed location text wins over the province; orEmpty turns a null province label into "",
    // which the blank checks below then skip.
    val from = pickupLocationText.trim().ifBlank { ZambianProvince.labelForKey(pickupProvince).orEmpty() }
    val to = deliveryLocationText.trim().ifBlank { ZambianProvince.labelForKey(deliveryProvince).orEmpty() }
    // The arrow appears only when both ends are known; with only one end, that place is shown
    // alone.
    val route = when {
        from.isNotBlank() && to.isNotBlank() -> "$from → $to"
        from.isNotBlank() -> from
        to.isNotBlank() -> to
        else -> ""
    }
    // For example, "Maize", "Lusaka" and "Ndola" give "Maize — Lusaka → Ndola", and with both ends
    // blank the result is just "Maize".
    return if (route.isBlank()) commodity else "$commodity — $route"
}

/**
 * Only three keys map to a side; "notSure" and any unknown key give NEEDS_HELP.
 */
fun transportResponsibilityForTerms(tradeTerms: String): String = when (tradeTerms) {
    "freeOnTruck" -> TransportResponsibility.BUYER
    "delivered" -> TransportResponsibility.SELLER
    "exWarehouse" -> TransportResponsibility.BUYER
    else -> TransportResponsibility.NEEDS_HELP
}

fun tradeTermsLabel(key: String): String = when (key) {
    "freeOnTruck" -> "Free on truck: seller loads, buyer transports"
    "delivered" -> "Delivered: seller arranges/pays"
    "exWarehouse" -> "Ex-warehouse: buyer arranges/pays"
    "notSure" -> "Not sure / needs help"
    else -> "—"
}

fun tradeTermsShortLabel(key: String): String = when (key) {
    "freeOnTruck" -> "Free on truck (FOT)"
    "delivered" -> "Delivered at place"
    "exWarehouse" -> "Ex-warehouse"
    "notSure" -> "Not sure / needs help"
    else -> "—"
}

fun tradeTermsDescription(key: String): String = when (key) {
    "freeOnTruck" -> "Seller pays for loading the buyer's truck; buyer is responsible for transport."
    "delivered" -> "Seller is responsible until the buyer's warehouse; buyer is responsible for offloading."
    "exWarehouse" -> "Buyer is responsible for loading their truck and collection."
    "notSure" -> "Not sure yet — DorneDor can help arrange transport."
    else -> ""
}

/**
 * Matches the TransportResponsibility constants, so every value returned by
 * transportResponsibilityForTerms gets a label.
 */
fun transportResponsibilityLabel(key: String): String = when (key) {
    TransportResponsibility.SELLER -> "Seller arranges/pays for transport"
    TransportResponsibility.BUYER -> "Buyer arranges/pays for transport"
    TransportResponsibility.NEEDS_HELP -> "Needs help arranging transport"
    else -> "—"
}

/**
 * The pair is ordered, so ("trader", "farmer") gives null, and a null actor on either side also
 * gives null.
 */
fun movementTypeForActors(sellerActor: String?, buyerActor: String?): String? = when (sellerActor to buyerActor) {
    "farmer" to "trader" -> "farmerToTrader"
    "farmer" to "warehouse" -> "farmerToWarehouse"
    "farmer" to "miller" -> "farmToMiller"
    "trader" to "miller" -> "traderToMiller"
    "warehouse" to "buyer" -> "warehouseToBuyer"
    else -> null
}

fun movementTypeLabel(key: String): String = when (key) {
    "farmerToTrader" -> "Farmer to trader"
    "farmerToWarehouse" -> "Farmer to warehouse"
    "farmToMiller" -> "Farm to miller"
    "traderToMiller" -> "Trader to miller"
    "warehouseToBuyer" -> "Warehouse to buyer"
    "other" -> "Other"
    "notSure" -> "Not sure"
    else -> "—"
}

/**
 * A null key reaches the else branch and shows "—".
 */
fun rateBasisLabel(key: String?): String = when (key) {
    "perRoute" -> "per route"
    "perTruck" -> "per truck"
    "perMt" -> "per MT"
    "negotiable" -> "negotiable"
    else -> "—"
}

fun paymentPlanLabel(key: String?): String = when (key) {
    "fiftyFifty" -> "50% upfront / 50% on delivery"
    "onDelivery" -> "100% on delivery"
    "negotiable" -> "Negotiable"
    "seventyThirty" -> "70% upfront / 30% on delivery"
    else -> "—"
}

/**
 * A truck type that is not listed is shown verbatim; only a null or blank key becomes "—".
 */
fun truckTypeLabel(key: String?): String = when (key) {
    "tipper" -> "Tipper"
    "container" -> "Container"
    "box" -> "Box / curtain-side"
    "flatbed" -> "Flatbed"
    "lowbed" -> "Lowbed"
    "tanker" -> "Tanker"
    else -> key?.takeIf { it.isNotBlank() } ?: "—"
}

fun routeTypeLabel(key: String?): String = when (key) {
    "crossBorder" -> "Cross-border"
    "domestic" -> "Domestic"
    else -> "—"
}

/**
 * An unknown status only has its first character title-cased, so "on_hold" shows as "On_hold",
 * underscore kept.
 */
fun transportStatusLabel(key: String): String = when (key) {
    TransportRequestStatus.DRAFT -> "Draft"
    TransportRequestStatus.SUBMITTED -> "Submitted"
    TransportRequestStatus.UNDER_REVIEW -> "Under review"
    TransportRequestStatus.QUOTE_REQUESTED -> "Quote requested"
    TransportRequestStatus.QUOTE_RECEIVED -> "Quote received"
    TransportRequestStatus.TRANSPORT_ARRANGED -> "Transport arranged"
    TransportRequestStatus.COMPLETED -> "Completed"
    TransportRequestStatus.CANCELLED -> "Cancelled"
    else -> key.replaceFirstChar { if (it.isLowerCase()) it.titlecase() else it.toString() }
}
