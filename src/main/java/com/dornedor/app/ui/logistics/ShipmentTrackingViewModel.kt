/*
 * Maps the repository's tracking stream for the shipment id from saved state into a UI state flow
 * that starts as Loading, then becomes NotFound or Loaded on each emission.
 */
package com.dornedor.app.ui.logistics

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dornedor.app.data.repository.LogisticsRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

@HiltViewModel
class ShipmentTrackingViewModel @Inject constructor(
    logisticsRepository: LogisticsRepository,
    savedStateHandle: SavedStateHandle,
) : ViewModel() {
    /**
     * A missing id falls back to an empty string, which is still passed to the repository.
     */
    private val shipmentId: String = savedStateHandle["shipmentId"] ?: ""

    val state: StateFlow<ShipmentTrackingUiState> =
        logisticsRepository.observeShipmentTracking(shipmentId)
            .map { tracking ->
                when (tracking) {
                    null -> ShipmentTrackingUiState.NotFound
                    else -> ShipmentTrackingUiState.Loaded(tracking)
                }
            }
            .stateIn(
                viewModelScope,
                SharingStarted.WhileSubscribed(5_000),
                ShipmentTrackingUiState.Loading,
            )
}
