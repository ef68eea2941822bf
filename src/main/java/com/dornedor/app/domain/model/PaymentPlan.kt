/*
 * Defines the payment plan keys, with ALL listing all four in declaration order.
 */
package com.dornedor.app.domain.model

// Payment plan keys
object PaymentPlan {
    const val FIFTY_FIFTY = "fiftyFifty"
    const val SEVENTY_THIRTY = "seventyThirty"
    const val ON_DELIVERY = "onDelivery"
    const val NEGOTIABLE = "negotiable"
    val ALL: List<String> = listOf(FIFTY_FIFTY, SEVENTY_THIRTY, ON_DELIVERY, NEGOTIABLE)
}
