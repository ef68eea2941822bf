/*
 * Holds a serializable purchase fee breakdown whose amounts all default to zero, and turns its
 * positive amounts into labelled display lines.
 */
package com.dornedor.app.domain.model

import kotlinx.serialization.Serializable

@Serializable
data class PurchaseFees(
    val subtotal: Double = 0.0,
    val platformFee: Double = 0.0,
    val governmentFee: Double = 0.0,
    val sellerNet: Double = 0.0,
    val totalPayable: Double = 0.0,
    val currency: String = "ZMW",
    val scheduleVersion: String = "",
) {
    val hasBreakdown: Boolean
        get() = listOf(subtotal, platformFee, governmentFee, sellerNet, totalPayable).any { it > 0 }

    /**
     * Only amounts above zero produce a line. For example, subtotal 100 and total 105 with no fees
     * give two lines, and the total line is emphasized.
     */
    fun breakdownLines(): List<PurchaseFeeLine> = buildList {
        if (subtotal > 0) add(PurchaseFeeLine("Subtotal", subtotal))
        if (platformFee > 0) add(PurchaseFeeLine("Brightlane fee", platformFee))
        if (governmentFee > 0) add(PurchaseFeeLine("Government fee", governmentFee))
        if (totalPayable > 0) add(PurchaseFeeLine("Total paid", totalPayable, emphasize = true))
        if (sellerNet > 0) add(PurchaseFeeLine("Seller receives", sellerNet, emphasize = true))
    }
}
