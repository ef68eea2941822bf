package com.dornedor.app.ui.transporter

import com.dornedor.app.domain.model.LoadMatchTag
import com.dornedor.app.domain.model.TransportBid
import com.dornedor.app.domain.model.TransportRequest

/**
 * One open load on the board. distanceToPickupKm is null when neither the transporter's base nor
 * the pickup can be located; myBid is the signed-in transporter's non-withdrawn bid, if any.
 */
data class LoadBoardItem(
    val request: TransportRequest,
    val distanceToPickupKm: Double? = null,
    val quoteCount: Int = 0,
    val myBid: TransportBid? = null,
    val matchReasons: Set<LoadMatchTag> = emptySet(),
)
