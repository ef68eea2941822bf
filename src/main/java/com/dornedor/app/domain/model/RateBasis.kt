package com.dornedor.app.domain.model

/** How a price applies — per MT, per truck, per route, or negotiable. */
object RateBasis {
    const val PER_MT = "perMt"
    const val PER_TRUCK = "perTruck"
    const val PER_ROUTE = "perRoute"
    const val NEGOTIABLE = "negotiable"

    /**
     * Holds each of the four values exactly once, in declaration order.
     */
    val ALL = listOf(PER_MT, PER_TRUCK, PER_ROUTE, NEGOTIABLE)
}
