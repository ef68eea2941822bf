package com.dornedor.app.ui.logistics

import androidx.compose.runtime.Immutable

/** Commodity/deal context prefilled into transport screens. */
@Immutable
data class TransportPrefill(
    val isPrefillLoading: Boolean = false,
    val relatedListingId: String? = null,
    val relatedOrderId: String? = null,
    val commodityName: String = "",
    val quantity: String = "",
    val location: String = "",
    val movementType: String? = null,
)
