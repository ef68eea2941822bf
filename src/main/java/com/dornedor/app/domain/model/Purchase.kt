/*
 * Holds one purchase record tying a listing to its buyer and seller, with quantity, amount,
 * payment, shipping, trade-term and fee details, serializable with kotlinx.serialization.
 */
package com.dornedor.app.domain.model

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so decoding input that omits a field still succeeds: optional
 * fields become null, quantity becomes 1, amounts 0.0, currency ZMW and status pending.
 */
@Serializable
data class Purchase(
    val id: String = "",
    val listingId: String = "",
    val listingTitle: String = "",
    val buyerId: String = "",
    val buyerName: String = "",
    val sellerId: String = "",
    val sellerName: String = "",
    val companyId: String? = null,
    val sellerCompanyId: String? = null,
    val quantity: Int = 1,
    val totalAmount: Double = 0.0,
    val currency: String = "ZMW",
    val status: String = "pending",
    val paymentMethod: String = "",
    val paymentPhone: String? = null,
    val createdAt: String = "",
    val updatedAt: String = "",
    val shippingAddress: ShippingAddress? = null,
    val deliveryMethod: String? = null,
    val trackingNumber: String? = null,
    val buyerReportedPaidAt: String? = null,
    val selectedTradeTerms: String? = null,
    val transportPriceAdjustment: Double = 0.0,
    val fees: PurchaseFees? = null
)
