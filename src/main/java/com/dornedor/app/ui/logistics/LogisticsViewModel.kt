/*
 * Exposes the signed-in user's shipments as a StateFlow and creates new shipments through the
 * logistics repository. Each auth change starts a fresh repository subscription, whose list is
 * filtered down to shipments where that user is seller or buyer. The shared flow starts empty and
 * keeps running five seconds after its last collector leaves. Creation reports its outcome through
 * a callback rather than through state.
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
import kotlinx.coroutines.launch

@HiltViewModel
class LogisticsViewModel @Inject constructor(
    private val logisticsRepository: LogisticsRepository,
    private val auth: FirebaseAuthDataSource
) : ViewModel() {

    /**
     * flatMapLatest cancels the previous user's repository stream on every auth change. A null
     * user gives an empty uid, so the list is empty.
     */
    private val shipments = auth.authStateFlow()
        .flatMapLatest { user ->
            val uid = user?.uid.orEmpty()
            logisticsRepository.observeShipments(null).map { list ->
                // Only shipments where the signed-in user is the seller or the buyer
                if (uid.isEmpty()) emptyList()
                else list.filter {
                    // Ids are compared as strings, and a missing field yields null, which never
                    // matches. For uid "u1", a shipment with sellerId "u2" and buyerId "u1" is
                    // kept.
                    it["sellerId"]?.toString() == uid || it["buyerId"]?.toString() == uid
                }
            }
        }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    private val uid: String get() = auth.currentUser?.uid.orEmpty()

    fun getShipments(): StateFlow<List<Map<String, Any?>>> = shipments

    /**
     * The new record starts as "pending" with the current user as seller and createdAt as epoch
     * milliseconds in text. The callback gets null on success or the thrown exception.
     */
    fun createShipment(origin: String, destination: String, tracking: String, onResult: (Throwable?) -> Unit) {
        viewModelScope.launch {
            try {
                logisticsRepository.createShipment(
                    mapOf(
                        "status" to "pending",
                        "origin" to origin,
                        "destination" to destination,
                        "trackingNumber" to tracking,
                        "sellerId" to auth.currentUser?.uid.orEmpty(),
                        "createdAt" to System.currentTimeMillis().toString()
                    )
                )
                onResult(null)
            } catch (e: Exception) {
                onResult(e)
            }
        }
    }
}
