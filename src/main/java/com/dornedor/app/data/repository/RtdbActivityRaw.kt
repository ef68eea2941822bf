/*
 * Plain holder for one emission of dashboard activity, with every list defaulting to empty when
 * not supplied.
 */
package com.dornedor.app.data.repository

import com.dornedor.app.domain.model.Auction

data class RtdbActivityRaw(
    val salesTransactions: List<SalesTransactionRow> = emptyList(),
    val auctions: List<Auction> = emptyList(),
    val shipments: List<Map<String, Any?>> = emptyList(),
    val notifications: List<InAppNotification> = emptyList(),
)
