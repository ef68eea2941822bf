/*
 * Holds one dashboard activity entry; its order and transport-request links default to null.
 */
package com.dornedor.app.ui.dashboard

data class DashboardActivityItem(
    val id: String,
    val title: String,
    val subtitle: String,
    val sortKey: Long,
    val relatedOrderId: String? = null,
    val relatedTransportRequestId: String? = null
)
