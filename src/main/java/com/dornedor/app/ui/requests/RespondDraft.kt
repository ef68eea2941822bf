package com.dornedor.app.ui.requests

/** Supplier's structured response, as entered by the user. */
internal data class RespondDraft(
    val offeredPrice: Double,
    val currency: String,
    val deliveryDays: Int,
    val paymentTerms: String,
    val customPaymentTerms: String?,
    val deliveryMethod: String,
    val logisticsProviderId: String?,
    val message: String?,
)
