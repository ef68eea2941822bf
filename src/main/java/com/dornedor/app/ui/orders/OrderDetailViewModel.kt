/*
 * Drives an order detail screen for one purchase, whose id is read from saved state under
 * "purchaseId". A live purchase stream, the auth state, a one-shot load flag, the review flag, and
 * a nested combine of transport request, busy flag and seller phone are merged into one
 * OrderDetailUiState. That state is one of four cases: missing id, loading, not found, or loaded.
 * The init block starts the one-shot read, the review check and the seller phone lookup. The three
 * status actions share _isUpdatingStatus so only one runs at a time, and every action reports back
 * through an onDone callback.
 */
package com.dornedor.app.ui.orders

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dornedor.app.data.remote.firebase.FirebaseAuthDataSource
import com.dornedor.app.data.repository.ChatRepository
import com.dornedor.app.data.repository.PurchaseRepository
import com.dornedor.app.data.repository.SellerReviewRepository
import com.dornedor.app.data.repository.TransportRequestRepository
import com.dornedor.app.data.repository.UserRepository
import com.dornedor.app.domain.model.TransportRequest
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

@HiltViewModel
class OrderDetailViewModel @Inject constructor(
    private val purchaseRepository: PurchaseRepository,
    private val chatRepository: ChatRepository,
    private val sellerReviewRepository: SellerReviewRepository,
    private val transportRequestRepository: TransportRequestRepository,
    private val userRepository: UserRepository,
    private val auth: FirebaseAuthDataSource,
    savedStateHandle: SavedStateHandle,
) : ViewModel() {

    /**
     * A missing key becomes a blank id, and every entry point checks for blank before touching a
     * repository.
     */
    private val purchaseId: String = savedStateHandle["purchaseId"] ?: ""
    /**
     * Stays false until the first one-shot read ends, so a null from the live stream shows as
     * loading rather than "Order not found" during startup.
     */
    private val initialResolved = MutableStateFlow(false)

    private val _alreadyReviewed = MutableStateFlow(false)
    private val _isUpdatingStatus = MutableStateFlow(false)
    private val _sellerMomoPhone = MutableStateFlow<String?>(null)

    /**
     * A blank id gets a constant null flow, because combine emits nothing until every source has
     * emitted at least once.
     */
    private val transportRequestFlow: Flow<TransportRequest?> =
        if (purchaseId.isBlank()) MutableStateFlow<TransportRequest?>(null)
        else transportRequestRepository.observeRequestForOrder(purchaseId)

    init {
        if (purchaseId.isNotBlank()) {
            viewModelScope.launch {
                // The result is discarded here; the live stream supplies the purchase, and this
                // read only marks when it is safe to report not found.
                try {
                    purchaseRepository.getPurchaseOnce(purchaseId)
                } finally {
                    // Runs in finally, so the flag flips whether the read returns or throws.
                    initialResolved.value = true
                }
            }
            checkIfAlreadyReviewed()
            viewModelScope.launch {
                // Each purchase emission looks up the seller's user again; a blank seller id, a
                // blank phone or a failed lookup all leave null.
                purchaseRepository.observePurchase(purchaseId).collect { purchase ->
                    val sid = purchase?.sellerId.orEmpty().takeIf { it.isNotBlank() }
                    _sellerMomoPhone.value =
                        if (sid == null) null
                        else runCatching { userRepository.getUser(sid)?.phoneNumber?.takeIf { it.isNotBlank() } }
                            .getOrNull()
                }
            }
        } else {
            // With no id there is nothing to load, so the state goes straight to "Missing order".
            initialResolved.value = true
        }
    }

    /**
     * The transport request, busy flag and phone are packed into a Triple so that five sources fit
     * the five-argument combine overload.
     */
    val uiState: StateFlow<OrderDetailUiState> = combine(
        purchaseRepository.observePurchase(purchaseId),
        auth.authStateFlow(),
        initialResolved,
        _alreadyReviewed,
        combine(transportRequestFlow, _isUpdatingStatus, _sellerMomoPhone) { request, busy, sellerMomo -> Triple(request, busy, sellerMomo) },
    ) { purchase, user, resolved, reviewed, (transportRequest, isUpdatingStatus, sellerMomoPhone) ->
        val uid = user?.uid.orEmpty()
        // Branch order matters: a blank id wins over loading, and a null purchase counts as not
        // found only after resolved is true.
        when {
            purchaseId.isBlank() -> OrderDetailUiState(
                purchase = null,
                isLoading = false,
                error = "Missing order",
                isSeller = false,
                isBuyer = false,
            )
            !resolved -> OrderDetailUiState(
                purchase = null,
                isLoading = true,
                error = null,
                isSeller = false,
                isBuyer = false,
            )
            purchase == null -> OrderDetailUiState(
                purchase = null,
                isLoading = false,
                error = "Order not found",
                isSeller = false,
                isBuyer = false,
            )
            else -> OrderDetailUiState(
                purchase = purchase,
                isLoading = false,
                error = null,
                isSeller = uid.isNotBlank() && purchase.sellerId == uid,
                isBuyer = uid.isNotBlank() && purchase.buyerId == uid,
                alreadyReviewed = reviewed,
                transportRequest = transportRequest,
                isUpdatingStatus = isUpdatingStatus,
                sellerMomoPhone = sellerMomoPhone,
            )
        }
    }.stateIn(
        scope = viewModelScope,
        started = SharingStarted.WhileSubscribed(5000),
        initialValue = OrderDetailUiState(isLoading = true),
    )

    /**
     * Only the buyer of an order with a non-blank seller is checked; any other user keeps
     * alreadyReviewed false.
     */
    private fun checkIfAlreadyReviewed() {
        if (purchaseId.isBlank()) return
        viewModelScope.launch {
            val purchase = purchaseRepository.getPurchaseOnce(purchaseId) ?: return@launch
            val uid = auth.currentUser?.uid ?: return@launch
            if (uid != purchase.buyerId) return@launch
            if (purchase.sellerId.isBlank()) return@launch
            try {
                // On failure the flag keeps its current value, so the review option stays
                // available.
                _alreadyReviewed.value = sellerReviewRepository.hasSellerReview(purchase.sellerId, purchaseId)
            } catch (_: Exception) {
                // Keep the current value on failure.
            }
        }
    }

    /**
     * Updates order state.
     * [onDone] receives null on success, or the failure.
     */
    fun updateStatus(newStatus: String, onDone: (Throwable?) -> Unit) {
        if (purchaseId.isBlank()) return
        // A second call while a write is running is dropped, and onDone is not invoked for dropped
        // or blank-id calls.
        if (_isUpdatingStatus.value) return
        _isUpdatingStatus.value = true
        viewModelScope.launch {
            try {
                purchaseRepository.updatePurchaseStatus(purchaseId, newStatus)
                onDone(null)
            } catch (e: Exception) {
                onDone(e)
            } finally {
                // Cleared in finally so a failed write does not leave the busy flag stuck on.
                _isUpdatingStatus.value = false
            }
        }
    }

    fun reportPaymentSent(onDone: (Throwable?) -> Unit) {
        if (purchaseId.isBlank()) return
        if (_isUpdatingStatus.value) return
        _isUpdatingStatus.value = true
        viewModelScope.launch {
            try {
                purchaseRepository.markBuyerReportedPaid(purchaseId)
                onDone(null)
            } catch (e: Exception) {
                onDone(e)
            } finally {
                _isUpdatingStatus.value = false
            }
        }
    }

    /** Marks the order shipped and optionally saves a tracking reference. */
    fun markShipped(trackingNumber: String, onDone: (Throwable?) -> Unit) {
        if (purchaseId.isBlank()) return
        if (_isUpdatingStatus.value) return
        _isUpdatingStatus.value = true
        viewModelScope.launch {
            try {
                // The status is written before the tracking number, so if the tracking write fails
                // the order is already "shipped" and onDone still receives the error; for example,
                // " AB12 " is saved as "AB12".
                purchaseRepository.updatePurchaseStatus(purchaseId, "shipped")
                if (trackingNumber.isNotBlank()) {
                    purchaseRepository.updatePurchaseTracking(purchaseId, trackingNumber.trim())
                }
                onDone(null)
            } catch (e: Exception) {
                onDone(e)
            } finally {
                _isUpdatingStatus.value = false
            }
        }
    }

    fun submitSellerReview(rating: Int, text: String, onDone: (Throwable?) -> Unit) {
        if (purchaseId.isBlank()) return
        // Reads the latest uiState value; if no purchase is loaded yet, it returns without calling
        // onDone.
        val p = uiState.value.purchase ?: return
        val uid = auth.currentUser?.uid ?: return onDone(IllegalStateException("Sign in required"))
        // Returns to the caller with an error at once, without launching a coroutine.
        if (uid != p.buyerId) return onDone(IllegalStateException("Only the buyer can review"))
        viewModelScope.launch {
            val result = purchaseRepository.submitSellerReview(
                sellerId = p.sellerId,
                purchaseId = purchaseId,
                reviewerId = uid,
                rating = rating,
                text = text,
                listingTitle = p.listingTitle.ifBlank { null },
            )
            // Success sets alreadyReviewed at once, so the screen updates without waiting for the
            // next review check.
            result.fold(
                onSuccess = {
                    _alreadyReviewed.value = true
                    onDone(null)
                },
                onFailure = { onDone(it) },
            )
        }
    }

    suspend fun ensureChatWith(peerUid: String): String {
        // Throws IllegalStateException when no one is signed in; otherwise returns what
        // ensureDirectConversation returns for the pair.
        val uid = auth.currentUser?.uid ?: error("Not signed in")
        return chatRepository.ensureDirectConversation(uid, peerUid)
    }
}
