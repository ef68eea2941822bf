/*
 * Snapshot of the requests screen: selected tab, own and open requests, supplier responses grouped
 * per request id, and loading, busy and message fields; the defaults start loading on Mine.
 */
package com.dornedor.app.ui.requests

import com.dornedor.app.domain.model.BuyerRequest
import com.dornedor.app.domain.model.SupplierResponse
import com.dornedor.app.domain.model.User

data class RequestsUiState(
    val tab: RequestsTab = RequestsTab.Mine,
    val myRequests: List<BuyerRequest> = emptyList(),
    val openRequests: List<BuyerRequest> = emptyList(),
    val responsesByRequestId: Map<String, List<SupplierResponse>> = emptyMap(),
    val currentUser: User? = null,
    val isLoading: Boolean = true,
    val actionError: String? = null,
    val actionMessage: String? = null,
    val busy: Boolean = false,
)
