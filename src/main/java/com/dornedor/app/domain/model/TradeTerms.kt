package com.dornedor.app.domain.model

/** Who pays transport / delivery to the buyer. */
object TradeTerms {
    const val NOT_SURE = "notSure"
    const val EX_WAREHOUSE = "exWarehouse"
    const val FREE_ON_TRUCK = "freeOnTruck"
    const val DELIVERED = "delivered"

    /**
     * Holds every term except NOT_SURE, in declaration order.
     */
    val LISTING_TERMS = listOf(EX_WAREHOUSE, FREE_ON_TRUCK, DELIVERED)
}
