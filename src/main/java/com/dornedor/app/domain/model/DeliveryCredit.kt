/*
 * Pairs a count of new completed deliveries with new kilometres.
 */
package com.dornedor.app.domain.model

data class DeliveryCredit(
    val newCompletedDeliveries: Int,
    val newVerifiedKm: Double
)
