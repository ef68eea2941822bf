package com.dornedor.app.domain.model

/**
 * Buyer and supplier KYC workflow stages for the support context.
 */
data class SupportKycSnapshot(
    val buyer: SupportKycState? = null,
    val supplier: SupportKycState? = null,
)
