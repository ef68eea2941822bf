/*
 * Holds what the commodity detail screen renders; the defaults describe the loading state before
 * any data arrives.
 */
package com.dornedor.app.ui.inventory

import com.dornedor.app.domain.model.Commodity

data class CommodityDetailUiState(
    val commodity: Commodity? = null,
    val isLoading: Boolean = true,
    val error: String? = null,
    val isOwner: Boolean = false,
    val isUpdating: Boolean = false,
)
