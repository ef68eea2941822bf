/*
 * UI states for the shipment tracking screen: loading, no shipment found, or loaded with its
 * tracking data.
 */
package com.dornedor.app.ui.logistics

import com.dornedor.app.domain.model.ShipmentTracking

sealed interface ShipmentTrackingUiState {
    data object Loading : ShipmentTrackingUiState
    data object NotFound : ShipmentTrackingUiState
    data class Loaded(val tracking: ShipmentTracking) : ShipmentTrackingUiState
}
