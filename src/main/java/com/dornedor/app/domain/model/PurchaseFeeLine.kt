/*
 * Holds a labelled amount with an emphasis flag that defaults to false.
 */
package com.dornedor.app.domain.model

data class PurchaseFeeLine(
    val label: String,
    val amount: Double,
    val emphasize: Boolean = false,
)
