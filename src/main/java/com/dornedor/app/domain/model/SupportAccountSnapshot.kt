/*
 * Groups four optional account snapshots, each null unless supplied.
 */
package com.dornedor.app.domain.model

data class SupportAccountSnapshot(
    val emailVerified: Boolean? = null,
    val kyc: SupportKycSnapshot? = null,
    val orders: SupportOrdersSnapshot? = null,
    val business: SupportBusinessSnapshot? = null
)
