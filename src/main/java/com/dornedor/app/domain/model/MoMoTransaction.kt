package com.dornedor.app.domain.model

import kotlinx.serialization.Serializable

/**
 * A mobile money transaction queued under the user. Every field has a default; an unsent
 * transaction has an empty [id] and [createdAt].
 */
@Serializable
data class MoMoTransaction(
    val id: String = "",
    val type: String = "",
    val amount: Double = 0.0,
    val currency: String = "ZMW",
    val fromPhone: String = "",
    val toPhone: String = "",
    val status: String = "pending",
    val referenceId: String = "",
    val description: String = "",
    val createdAt: String = "",
    val idempotencyKey: String = "",
    val narrative: String = "",
)
