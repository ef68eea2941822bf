/*
 * Tags open transport requests by why they suit a driver, resolving each request's pickup and
 * delivery province from its explicit key or else from the nearest province to its coordinates.
 * buildLoadMatches first derives two sets from the driver's accepted bids: the won
 * pickup-to-delivery lanes, and the delivery provinces of won requests whose status is
 * "transport_arranged". It then checks each open request against these sets and the base province.
 * Only requests with at least one tag appear in the result, keyed by request id.
 */
package com.dornedor.app.domain.model

/** Resolved pickup / delivery provinces for a load (explicit keys, else coordinates). */
fun TransportRequest.resolvedPickupProvince(): ZambianProvince? =
    ZambianProvince.fromKey(pickupProvince)
        ?: ZambianProvince.nearestProvince(pickupLatitude, pickupLongitude)

fun TransportRequest.resolvedDeliveryProvince(): ZambianProvince? =
    ZambianProvince.fromKey(deliveryProvince)
        ?: ZambianProvince.nearestProvince(deliveryLatitude, deliveryLongitude)

/**
 * Maps each open request to zero or more [LoadMatchTag]s for this driver.
 */
fun buildLoadMatches(
    openRequests: List<TransportRequest>,
    myBids: List<TransportBid>,
    requestById: Map<String, TransportRequest>,
    baseProvince: ZambianProvince?
): Map<String, Set<LoadMatchTag>> {
    val wonRequests = myBids
        .filter { it.status == "accepted" }
        .mapNotNull { requestById[it.requestId] }

    // A won request whose pickup or delivery province cannot be resolved is dropped here, so it
    // adds no lane.
    val wonLanes = wonRequests.mapNotNull { r ->
        val p = r.resolvedPickupProvince() ?: return@mapNotNull null
        val d = r.resolvedDeliveryProvince() ?: return@mapNotNull null
        p to d
    }.toSet()

    val activeDropProvinces = wonRequests
        .filter { it.status == "transport_arranged" }
        .mapNotNull { it.resolvedDeliveryProvince() }
        .toSet()

    return buildMap {
        for (req in openRequests) {
            val pickup = req.resolvedPickupProvince()
            val delivery = req.resolvedDeliveryProvince()
            val tags = mutableSetOf<LoadMatchTag>()

            if (baseProvince != null && pickup == baseProvince) {
                tags.add(LoadMatchTag.NEAR_BASE)
            }
            if (pickup != null && delivery != null && (pickup to delivery) in wonLanes) {
                tags.add(LoadMatchTag.WON_LANE)
            }
            // With a base province set, a backhaul must also deliver to that base; with none, any
            // delivery qualifies.
            if (pickup != null && pickup in activeDropProvinces &&
                (baseProvince == null || delivery == baseProvince)
            ) {
                tags.add(LoadMatchTag.BACKHAUL)
            }

            if (tags.isNotEmpty()) {
                put(req.id, tags)
            }
        }
    }
}

fun loadMatchTagLabel(tag: LoadMatchTag): String = when (tag) {
    LoadMatchTag.NEAR_BASE -> "Near base"
    LoadMatchTag.WON_LANE -> "Your lane"
    LoadMatchTag.BACKHAUL -> "Backhaul"
}
