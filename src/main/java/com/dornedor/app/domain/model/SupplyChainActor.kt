/*
 * Role name strings for supply-chain actors.
 */
package com.dornedor.app.domain.model

/** Supply-chain roles. */
object SupplyChainActor {
    const val FARMER = "farmer"
    const val TRADER = "trader"
    const val MILLER = "miller"
    const val WAREHOUSE = "warehouse"
    const val BUYER = "buyer"

    /**
     * Holds all five roles in declaration order.
     */
    val ALL = listOf(FARMER, TRADER, MILLER, WAREHOUSE, BUYER)
}
