/*
 * Backs a transport request detail screen by combining live repository flows into one UI state and
 * running trip, bid and confirmation actions against it. Request, bids, signed-in uid, trip and
 * users are merged into baseState, and uiState then adds the confirmation record. A collector
 * started in init creates a confirmation once the request is arranged or completed and has an
 * accepted bid. Each action reads the current uiState.value snapshot and runs its repository calls
 * in viewModelScope. It then reports through onResult: null on success, or the exception.
 */
package com.dornedor.app.ui.transporter

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dornedor.app.data.remote.firebase.FirebaseAuthDataSource
import com.dornedor.app.data.repository.PurchaseRepository
import com.dornedor.app.data.repository.TransportBidRepository
import com.dornedor.app.data.repository.TransportConfirmationRepository
import com.dornedor.app.data.repository.TransportRequestRepository
import com.dornedor.app.data.repository.TransportTripRepository
import com.dornedor.app.data.repository.UserRepository
import com.dornedor.app.domain.model.TransportBid
import com.dornedor.app.domain.model.TransportRequest
import com.dornedor.app.domain.model.TransportTrip
import com.dornedor.app.domain.model.ZambianProvince
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

@HiltViewModel
class TransportRequestDetailViewModel @Inject constructor(
    private val transportRequestRepository: TransportRequestRepository,
    private val transportBidRepository: TransportBidRepository,
    private val transportTripRepository: TransportTripRepository,
    private val transportConfirmationRepository: TransportConfirmationRepository,
    private val purchaseRepository: PurchaseRepository,
    private val userRepository: UserRepository,
    private val auth: FirebaseAuthDataSource,
    savedStateHandle: SavedStateHandle
) : ViewModel() {

    /**
     * The navigation argument "id" keys every repository flow and call below, with an empty string
     * used when the key is absent.
     */
    private val requestId: String = savedStateHandle["id"] ?: ""

    /**
     * combine emits only after all five flows have produced a value, so until then the default
     * state is shown. WhileSubscribed(5_000) keeps the upstream flows alive for five seconds after
     * the last collector leaves.
     */
    private val baseState = combine(
        transportRequestRepository.observeRequest(requestId),
        transportBidRepository.observeBidsForRequest(requestId),
        auth.authStateFlow().map { it?.uid },
        transportTripRepository.observeTrip(requestId),
        userRepository.observeAllUsers()
    ) { request, bids, uid, trip, allUsers ->
        val visibleBids = bids.filterNot { it.status == "withdrawn" }
        // If two users share a uid, associateBy keeps the last one.
        val usersById = allUsers.associateBy { it.uid }
        // Track record per bidding hauler, derived from the user's transport counters.
        val trust = visibleBids.mapNotNull { bid ->
            val user = usersById[bid.transporterId] ?: return@mapNotNull null
            // Haulers with no completed deliveries get no entry. For example, bids from A with 3
            // deliveries and B with 0 produce a map holding only A.
            if (user.transportCompletedDeliveries <= 0) return@mapNotNull null
            bid.transporterId to TransporterTrust(
                completedDeliveries = user.transportCompletedDeliveries,
                verifiedKm = user.transportVerifiedKm
            )
        }.toMap()
        // isOwner needs both a loaded request and a signed-in uid that matches its userId.
        // myAcceptedBid is set only for the signed-in transporter whose own bid is accepted.
        TransportRequestDetailUiState(
            isLoading = false,
            request = request,
            bids = visibleBids,
            isOwner = request != null && uid != null && request.userId == uid,
            trip = trip,
            myAcceptedBid = bids.firstOrNull { uid != null && it.transporterId == uid && it.status == "accepted" },
            bidderTrust = trust,
            currentUid = uid
        )
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), TransportRequestDetailUiState())

    /**
     * Confirmation is joined here instead of inside baseState, so a confirmation change does not
     * recompute the trust map.
     */
    val uiState: StateFlow<TransportRequestDetailUiState> = combine(
        baseState,
        transportConfirmationRepository.observeConfirmation(requestId)
    ) { state, confirmation ->
        state.copy(confirmation = confirmation)
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), TransportRequestDetailUiState())

    /**
     * Any step below that returns null means nothing is created for that emission.
     */
    init {
        viewModelScope.launch {
            combine(
                baseState,
                transportConfirmationRepository.observeConfirmation(requestId)
            ) { state, confirmation ->
                if (confirmation != null) return@combine null
                val request = state.request ?: return@combine null
                // Confirmations are created only for requests in "transport_arranged" or
                // "completed" status.
                if (request.status != "transport_arranged" && request.status != "completed") return@combine null
                // Only the first accepted bid among the non-withdrawn bids is used.
                val accepted = state.bids.firstOrNull { it.status == "accepted" } ?: return@combine null
                request to accepted
            }
                .filterNotNull()
                .distinctUntilChanged { a, b ->
                    a.first.id == b.first.id && a.second.id == b.second.id
                }
                .collect { (request, accepted) ->
                    runCatching { ensureConfirmation(request, accepted) }
                }
        }
    }

    /**
     * The check runs on the current snapshot, so it rejects the call when the state has not loaded
     * yet or the user is not the accepted transporter.
     */
    fun startTrip(onResult: (Throwable?) -> Unit) {
        val state = uiState.value
        val request = state.request
        val bid = state.myAcceptedBid
        if (request == null || bid == null) {
            onResult(IllegalStateException("Only the accepted transporter can start this trip"))
            return
        }

        // Exact delivery coordinates take priority, with the province centroid as the fallback. If
        // fromKey finds no province and no coordinates are set, the destination stays null.
        val zambianProvince = ZambianProvince.fromKey(request.deliveryProvince)
        val trip = TransportTrip(
            requestId = request.id,
            bidId = bid.id,
            transporterId = bid.transporterId,
            transporterName = bid.transporterName,
            requesterId = request.userId,
            destinationLatitude = request.deliveryLatitude ?: zambianProvince?.centroidLat,
            destinationLongitude = request.deliveryLongitude ?: zambianProvince?.centroidLng
        )

        viewModelScope.launch {
            try {
                // The confirmation is ensured first. If that throws, the trip is not started and
                // the error goes to onResult.
                ensureConfirmation(request, bid)
                transportTripRepository.startTrip(trip)
                onResult(null)
            } catch (e: Exception) {
                onResult(e)
            }
        }
    }

    fun endTrip(onResult: (Throwable?) -> Unit) {
        viewModelScope.launch {
            try {
                val confirmation = uiState.value.confirmation
                // The trip is blocked only when a confirmation exists and delivery is still
                // unconfirmed. With no confirmation at all, it ends directly.
                if (confirmation != null && !confirmation.isDeliveryConfirmed) {
                    onResult(IllegalStateException("Enter the buyer's delivery code before ending the trip"))
                    return@launch
                }
                transportTripRepository.endTrip(requestId, "completed")
                onResult(null)
            } catch (e: Exception) {
                onResult(e)
            }
        }
    }

    fun confirmManifest(onResult: (Throwable?) -> Unit) {
        // A missing or blank uid fails right away, with the callback invoked synchronously before
        // any coroutine starts.
        val uid = uiState.value.currentUid
        if (uid.isNullOrBlank()) {
            onResult(IllegalStateException("Sign in to confirm the load"))
            return
        }
        viewModelScope.launch {
            try {
                transportConfirmationRepository.confirmManifest(requestId, uid)
                onResult(null)
            } catch (e: Exception) {
                onResult(e)
            }
        }
    }

    fun confirmPickup(code: String, onResult: (Throwable?) -> Unit) {
        val uid = uiState.value.currentUid
        if (uid.isNullOrBlank()) {
            onResult(IllegalStateException("Sign in to confirm pickup"))
            return
        }
        viewModelScope.launch {
            try {
                transportConfirmationRepository.confirmPickup(requestId, uid, code)
                onResult(null)
            } catch (e: Exception) {
                onResult(e)
            }
        }
    }

    fun confirmDelivery(code: String, onResult: (Throwable?) -> Unit) {
        val uid = uiState.value.currentUid
        if (uid.isNullOrBlank()) {
            onResult(IllegalStateException("Sign in to confirm delivery"))
            return
        }
        viewModelScope.launch {
            try {
                transportConfirmationRepository.confirmDelivery(requestId, uid, code)
                // A failed status update is ignored, so the caller still gets success once the
                // delivery itself is confirmed.
                runCatching { transportRequestRepository.updateStatus(requestId, "completed") }
                onResult(null)
            } catch (e: Exception) {
                onResult(e)
            }
        }
    }

    fun acceptBid(bid: TransportBid, onResult: (Throwable?) -> Unit) {
        viewModelScope.launch {
            try {
                transportBidRepository.acceptBid(bid)
                // The request is re-read after accepting so the confirmation uses fresh data, and
                // the snapshot is the fallback when the read returns null. A failed confirmation
                // does not fail the acceptance.
                val request = transportRequestRepository.getRequest(requestId)
                    ?: uiState.value.request
                if (request != null) {
                    runCatching { ensureConfirmation(request, bid) }
                }
                onResult(null)
            } catch (e: Exception) {
                onResult(e)
            }
        }
    }

    /**
     * The purchase is fetched only when relatedOrderId is non-blank. Otherwise the seller and
     * buyer ids passed on are null. This is called from init, startTrip and acceptBid, so it can
     * run more than once for the same request.
     */
    private suspend fun ensureConfirmation(request: TransportRequest, acceptedBid: TransportBid) {
        val purchase = request.relatedOrderId
            ?.takeIf { it.isNotBlank() }
            ?.let { purchaseRepository.getPurchaseOnce(it) }
        transportConfirmationRepository.createIfNeeded(
            request = request,
            bidId = acceptedBid.id,
            transporterId = acceptedBid.transporterId,
            orderSellerId = purchase?.sellerId,
            orderBuyerId = purchase?.buyerId
        )
    }

    /**
     * Errors from declining go to onResult; the bid list refreshes through the observed bids flow.
     */
    fun declineBid(bid: TransportBid, onResult: (Throwable?) -> Unit) {
        viewModelScope.launch {
            try {
                transportBidRepository.declineBid(bid)
                onResult(null)
            } catch (e: Exception) {
                onResult(e)
            }
        }
    }
}
