package com.dornedor.app.ui.transporter

import com.dornedor.app.domain.model.TransportBid
import com.dornedor.app.domain.model.TransportConfirmation
import com.dornedor.app.domain.model.TransportRequest
import com.dornedor.app.domain.model.TransportTrip

/**
 * TransportRequestDetailUiState() is the loading state shown until every source has emitted.
 * bidderTrust is keyed by transporter id; confirmation is layered on by the ViewModel.
 */
data class TransportRequestDetailUiState(
    val isLoading: Boolean = true,
    val request: TransportRequest? = null,
    val bids: List<TransportBid> = emptyList(),
    val isOwner: Boolean = false,
    val trip: TransportTrip? = null,
    val myAcceptedBid: TransportBid? = null,
    val bidderTrust: Map<String, TransporterTrust> = emptyMap(),
    val currentUid: String? = null,
    val confirmation: TransportConfirmation? = null,
)
