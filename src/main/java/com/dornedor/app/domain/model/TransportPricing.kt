package com.dornedor.app.domain.model

import com.dornedor.app.util.haversineKm
import java.util.Locale

/**
 * Matched after trimming and lowercasing with Locale.ROOT, so every entry here must stay
 * lowercase.
 */
private val TONNE_UNITS = setOf(
    "mt", "t", "ton", "tons", "tonne", "tonnes", "metric ton", "metric tons", "metric tonne", "metric tonnes",
)

private val KILOGRAM_UNITS = setOf("kg", "kgs", "kilogram", "kilograms", "kilo", "kilos")

/**
 * The ZMW total a bid amount represents for one trip, given the trip's size.
 *
 * [rateBasis] is `perRoute`/`perTruck`/`perMt`/`negotiable`. [quantityMt] is the load size in
 * metric tonnes and is only consulted for `perMt`. [numberOfTrucks] counts as 1 when unset or
 * not positive.
 *
 * Returns `null` when the amount isn't positive, a `perMt` bid has no tonnage, or the basis has
 * no fixed rate to multiply by (e.g. `negotiable`).
 */
fun estimatedQuoteTotalZmw(
    amount: Double,
    rateBasis: String,
    quantityMt: Double,
    numberOfTrucks: Int?,
): Double? =
    when {
        amount <= 0 -> null
        // For example, 200 ZMW per MT on a 30 MT load gives 6000. With no tonnage there is nothing
        // to multiply, so the result is null.
        rateBasis == "perMt" -> if (quantityMt > 0) amount * quantityMt else null
        // A null, zero or negative truck count counts as one truck. For example, 3 trucks at 5000
        // gives 15000.
        rateBasis == "perTruck" -> (numberOfTrucks ?: 1).coerceAtLeast(1) * amount
        rateBasis == "perRoute" -> amount
        else -> null
    }

/**
 * The ZMW trip total of [bid] against [request]'s trip size.
 *
 * Returns `bid.amount` verbatim when [request] is null or the total can't be determined.
 */
fun quotedTripTotalZmw(bid: TransportBid, request: TransportRequest?): Double {
    if (request == null) return bid.amount
    // An unrecognised unit passes 0.0 tonnes, so a perMt bid falls back to the raw bid amount.
    return estimatedQuoteTotalZmw(
        amount = bid.amount,
        rateBasis = bid.rateBasis,
        quantityMt = request.quantityInMetricTonnes() ?: 0.0,
        numberOfTrucks = request.numberOfTrucks,
    ) ?: bid.amount
}

/**
 * The request's quantity in metric tonnes: tonne units (or no unit) are taken as-is, kilogram
 * units are divided by 1000. Null for a non-positive quantity or an unrecognised unit.
 */
fun TransportRequest.quantityInMetricTonnes(): Double? {
    if (quantity <= 0) return null
    // Locale.ROOT keeps the lowercasing the same on every device locale.
    return when (unit.trim().lowercase(Locale.ROOT)) {
        "" -> quantity
        in TONNE_UNITS -> quantity
        in KILOGRAM_UNITS -> quantity / 1000.0
        else -> null
    }
}

// ---- Fuel break-even guardrail ----------------------------------------------------------------
// Straight-line (haversine) distance, so an underestimate of the actual trip distance.

/**
 * Straight-line km between [request]'s stored pickup/delivery coordinates, or null if either
 * point is missing.
 */
fun TransportRequest.straightLineDistanceKm(): Double? {
    val pLat = pickupLatitude ?: return null
    val pLng = pickupLongitude ?: return null
    val dLat = deliveryLatitude ?: return null
    val dLng = deliveryLongitude ?: return null
    return haversineKm(pLat, pLng, dLat, dLng)
}

/**
 * Compares the quoted trip total against the fuel break-even cost (fuel rate × straight-line
 * distance).
 *
 * Returns null when there is no positive fuel rate or no positive distance to check against —
 * callers treat that as "proceed normally, no prompt".
 */
fun fuelGuardrailFor(
    amount: Double,
    rateBasis: String,
    request: TransportRequest,
    fuelCostPerKmZmw: Double?,
): FuelGuardrail? {
    // A missing or non-positive fuel rate or distance means no guardrail, not a zero break-even.
    val fuelRate = fuelCostPerKmZmw?.takeIf { it > 0 } ?: return null
    val distanceKm = request.straightLineDistanceKm()?.takeIf { it > 0 } ?: return null
    // For example, 12 ZMW/km over 250 km gives a break-even of 3000 ZMW.
    val breakEvenZmw = fuelRate * distanceKm
    // Same total-trip math as quotedTripTotalZmw, but a total that can't be determined stays null.
    val quotedTotal = estimatedQuoteTotalZmw(
        amount = amount,
        rateBasis = rateBasis,
        quantityMt = request.quantityInMetricTonnes() ?: 0.0,
        numberOfTrucks = request.numberOfTrucks,
    )
    // Only a computed total can be flagged below break-even. A null total is never flagged.
    return FuelGuardrail(
        breakEvenZmw,
        quotedTotal,
        distanceKm,
        quotedTotal != null && quotedTotal < breakEvenZmw,
    )
}
