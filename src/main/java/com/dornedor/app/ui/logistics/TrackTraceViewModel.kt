/*
 * Exposes the signed-in user's shipments as a StateFlow and maps a typed tracking number to one of
 * them. Each auth change restarts the repository stream through flatMapLatest, which keeps rows
 * where the user is seller or buyer and turns them into summaries. The lookup reads only the list
 * the flow has already cached.
 */
package com.dornedor.app.ui.logistics

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dornedor.app.data.remote.firebase.FirebaseAuthDataSource
import com.dornedor.app.data.repository.LogisticsRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

@HiltViewModel
class TrackTraceViewModel @Inject constructor(
    private val logisticsRepository: LogisticsRepository,
    private val auth: FirebaseAuthDataSource,
) : ViewModel() {

    /**
     * The upstream stays active for 5 seconds after the last collector leaves; until something
     * collects, value stays the empty initial list.
     */
    val shipments: StateFlow<List<ShipmentSummary>> =
        auth.authStateFlow()
            .flatMapLatest { user ->
                val uid = user?.uid.orEmpty()
                // With no user, uid is empty and every emission maps to an empty list. Rows
                // without an id are dropped, and a blank or missing status becomes "pending".
                logisticsRepository.observeShipments(null).map { raw ->
                    if (uid.isEmpty()) emptyList()
                    else raw.asSequence().filter { r ->
                        r["sellerId"]?.toString() == uid || r["buyerId"]?.toString() == uid
                    }.map { r ->
                        ShipmentSummary(
                            id = r["id"]?.toString().orEmpty(),
                            trackingNumber = r["trackingNumber"]?.toString().orEmpty(),
                            origin = r["origin"]?.toString().orEmpty(),
                            destination = r["destination"]?.toString().orEmpty(),
                            status = r["status"]?.toString()?.ifBlank { "pending" } ?: "pending",
                        )
                    }.filter { it.id.isNotEmpty() }.toList()
                }
            }
            .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyList())

    /** Resolves a user-entered tracking number to the shipment id (caller-owned shipments only). */
    fun resolveTrackingNumber(query: String): String? {
        val q = query.trim()
        if (q.isEmpty()) return null
        // Both sides are trimmed and compared ignoring case, so " ab12 " matches a stored "AB12 ".
        // The first match wins.
        return shipments.value.firstOrNull { it.trackingNumber.trim().equals(q, ignoreCase = true) }?.id
    }
}
