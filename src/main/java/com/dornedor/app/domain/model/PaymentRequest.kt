/*
 * Serializable payment request with an amount, currency, requester details, MoMoWallet entries and
 * a status string.
 */
package com.dornedor.app.domain.model

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so decoding accepts missing keys.
 */
@Serializable
data class PaymentRequest(
    val id: String = "",
    val amount: Double = 0.0,
    val currency: String = "ZMW",
    val description: String = "",
    val requesterId: String = "",
    val requesterName: String = "",
    val wallets: List<MoMoWallet> = emptyList(),
    val status: String = "pending",
    val createdAt: String = ""
)
