/*
 * Holds the Order Detail screen's state as one immutable value; it starts loading with no order,
 * and hasActiveTransportRequest is derived from the stored request.
 */
package com.dornedor.app.ui.orders

import com.dornedor.app.domain.model.Purchase
import com.dornedor.app.domain.model.TransportRequest

/**
 * Order Detail screen state: order, loading/error, seller/buyer flags, transport request, reviewed.
 */
data class OrderDetailUiState(
    val purchase: Purchase? = null,
    val isLoading: Boolean = true,
    val error: String? = null,
    val isSeller: Boolean = false,
    val isBuyer: Boolean = false,
    val alreadyReviewed: Boolean = false,
    val transportRequest: TransportRequest? = null,
    val isUpdatingStatus: Boolean = false,
    val sellerMomoPhone: String? = null,
) {
    /**
     * True only when a request exists and its status is anything other than exactly "cancelled";
     * this match is case-sensitive.
     */
    val hasActiveTransportRequest: Boolean
        get() = transportRequest != null && transportRequest.status != "cancelled"
}
