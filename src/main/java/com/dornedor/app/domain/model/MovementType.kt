/*
 * Defines the string keys for kinds of crop movement, and an ALL list that gathers them in
 * declaration order for iterating every option.
 */
package com.dornedor.app.domain.model

// Movement type keys
object MovementType {
    const val FARMER_TO_TRADER = "farmerToTrader"
    const val FARMER_TO_WAREHOUSE = "farmerToWarehouse"
    const val FARM_TO_MILLER = "farmToMiller"
    const val TRADER_TO_MILLER = "traderToMiller"
    const val WAREHOUSE_TO_BUYER = "warehouseToBuyer"
    const val OTHER = "other"
    const val NOT_SURE = "notSure"

    /**
     * ALL holds each of the seven keys exactly once.
     */
    val ALL: List<String> = listOf(FARMER_TO_TRADER, FARMER_TO_WAREHOUSE, 
                FARM_TO_MILLER, TRADER_TO_MILLER, WAREHOUSE_TO_BUYER, OTHER, NOT_SURE)
}
