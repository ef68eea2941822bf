/*
 * Per-user order counts plus the latest order; buildSupportOrdersSnapshot always leaves
 * openDisputes null.
 */
package com.dornedor.app.domain.model

data class SupportOrdersSnapshot(
    val asBuyer: Int? = null,
    val asSeller: Int? = null,
    val pendingPayment: Int? = null,
    val inTransit: Int? = null,
    val openDisputes: Int? = null,
    val latest: SupportLatestOrderSnapshot? = null,
)
