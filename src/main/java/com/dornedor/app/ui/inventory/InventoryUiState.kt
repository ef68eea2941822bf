/*
 * An immutable snapshot of the visible commodities and marketplace listings, both empty by
 * default.
 */
package com.dornedor.app.ui.inventory

import com.dornedor.app.domain.model.Commodity
import com.dornedor.app.domain.model.Listing

data class InventoryUiState(
    val commodities: List<Commodity> = emptyList(),
    val marketplaceListings: List<Listing> = emptyList(),
)
