package com.dornedor.app.ui.transporter

import com.dornedor.app.domain.model.TransportBid
import com.dornedor.app.domain.model.TransportRequest
import com.dornedor.app.domain.model.User

/**
 * LoadBoardUiState() is the state before the first combined emission: loading, signed out, no
 * loads.
 */
data class LoadBoardUiState(
    val isLoading: Boolean = true,
    val currentUser: User? = null,
    val loads: List<LoadBoardItem> = emptyList(),
    val myBids: List<TransportBid> = emptyList(),
    val requestById: Map<String, TransportRequest> = emptyMap(),
    val snapshotListenFailed: Boolean = false,
)
