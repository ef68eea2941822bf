/*
 * Drives the requests screen by watching the signed-in user and, for a non-blank uid, merging the
 * user's own requests, marketplace requests, responses grouped by request and the selected tab
 * into one RequestsUiState, with action feedback and the busy flag laid over it. Each repository
 * call runs through runAction, which allows one call at a time in viewModelScope, records a
 * success message or the exception text, and reports the outcome to the caller's onDone.
 * createRequest and respond read the user from the latest uiState value, so they fail early while
 * that value has no user.
 */
package com.dornedor.app.ui.requests

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dornedor.app.data.repository.AuthRepository
import com.dornedor.app.data.repository.BuyerRequestRepository
import com.dornedor.app.data.repository.SupplierResponseRepository
import com.dornedor.app.domain.model.User
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.stateIn

@HiltViewModel
class RequestsViewModel @Inject constructor(
    private val buyerRequestRepository: BuyerRequestRepository,
    private val supplierResponseRepository: SupplierResponseRepository,
    private val authRepository: AuthRepository,
) : ViewModel() {
    /**
     * Part of the combine below, so a tab change re-runs only the mapping and does not restart the
     * repository flows.
     */
    private val tab = MutableStateFlow(RequestsTab.Mine)
    /**
     * Feedback and busy live outside the repository combine so that action results can change
     * without waiting for new data.
     */
    private val actionError = MutableStateFlow<String?>(null)
    private val actionMessage = MutableStateFlow<String?>(null)
    private val busy = MutableStateFlow(false)

    val uiState: StateFlow<RequestsUiState> = authRepository.authStateFlow()
        .flatMapLatest { user: User? ->
            val uid = user?.uid ?: ""
            if (uid.isBlank()) {
                flowOf(RequestsUiState(currentUser = user, isLoading = false))
            } else {
                // combine emits only after all four sources have emitted once, so uiState keeps
                // the initial isLoading = true until then.
                val board = combine(
                    buyerRequestRepository.observeRequestsForUser(uid),
                    buyerRequestRepository.observeMarketplaceRequests(uid),
                    supplierResponseRepository.observeResponsesByRequestId(),
                    tab,
                ) { mine, marketplace, responses, selected ->
                    RequestsUiState(
                        tab = selected,
                        myRequests = mine,
                        openRequests = marketplace,
                        responsesByRequestId = responses,
                        currentUser = user,
                        isLoading = false,
                    )
                }
                // Each feedback change copies the latest board state with the three overlay fields
                // replaced.
                combine(board, actionError, actionMessage, busy) { state, error, message, isBusy ->
                    state.copy(actionError = error, actionMessage = message, busy = isBusy)
                }
            }
        }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), RequestsUiState(isLoading = true))

    fun selectTab(t: RequestsTab) {
        tab.value = t
    }

    /**
     * Leaves busy untouched, so clearing feedback does not unlock a running action.
     */
    fun clearFeedback() {
        actionError.value = null
        actionMessage.value = null
    }

    fun createRequest(
        productName: String,
        quantity: Double,
        unit: String,
        maxPrice: Double,
        currency: String,
        location: String,
        deliveryAddress: String,
        buyerPhone: String,
        daysNeeded: Int,
        description: String?,
        specifications: String?,
        onDone: (Boolean) -> Unit,
    ) {
        // uiState.value is only kept current while something collects uiState. Without a collector
        // it can still be the initial state, whose currentUser is null.
        val user = uiState.value.currentUser
        if (user == null) {
            // Set directly rather than through runAction, so busy is not touched on this path.
            actionError.value = "Sign in to create a request"
            onDone(false)
            return
        }
        runAction(onDone) {
            buyerRequestRepository.createRequest(
                productName = productName,
                quantity = quantity,
                unit = unit,
                maxPrice = maxPrice,
                currency = currency,
                location = location,
                deliveryAddress = deliveryAddress,
                buyerPhone = buyerPhone,
                daysNeeded = daysNeeded,
                description = description,
                specifications = specifications,
                buyerName = user.displayName.ifBlank { "Unknown" },
                buyerEmail = user.email ?: "",
                companyId = user.companyId.ifBlank { null },
            )
            // Reached only if the repository call returned without throwing.
            actionMessage.value = "Request posted for suppliers"
        }
    }

    fun updateRequest(
        id: String,
        productName: String,
        quantity: Double,
        unit: String,
        maxPrice: Double,
        currency: String,
        location: String,
        deliveryAddress: String,
        buyerPhone: String,
        daysNeeded: Int,
        description: String?,
        specifications: String?,
        onDone: (Boolean) -> Unit,
    ) {
        runAction(onDone) {
            buyerRequestRepository.updateRequest(
                id = id,
                productName = productName,
                quantity = quantity,
                unit = unit,
                maxPrice = maxPrice,
                currency = currency,
                location = location,
                deliveryAddress = deliveryAddress,
                buyerPhone = buyerPhone,
                daysNeeded = daysNeeded,
                description = description,
                specifications = specifications,
            )
            actionMessage.value = "Request updated"
        }
    }

    /**
     * The default onDone does nothing, for callers that only rely on the feedback in uiState.
     */
    fun cancelRequest(id: String, onDone: (Boolean) -> Unit = {}) {
        runAction(onDone) {
            buyerRequestRepository.cancelRequest(id)
            actionMessage.value = "Request cancelled"
        }
    }

    fun respond(
        requestId: String,
        offeredPrice: Double,
        currency: String,
        deliveryDays: Int,
        paymentTerms: String,
        customPaymentTerms: String?,
        deliveryMethod: String,
        logisticsProviderId: String?,
        message: String?,
        onDone: (Boolean) -> Unit,
    ) {
        // Same sign-in guard as createRequest, so the response is attributed to the same user
        // fields.
        val user = uiState.value.currentUser
        if (user == null) {
            actionError.value = "Sign in to respond"
            onDone(false)
            return
        }
        runAction(onDone) {
            supplierResponseRepository.createResponse(
                requestId = requestId,
                supplierName = user.displayName.ifBlank { "Unknown" },
                supplierEmail = user.email ?: "",
                companyId = user.companyId.ifBlank { null },
                offeredPrice = offeredPrice,
                currency = currency,
                deliveryDays = deliveryDays,
                paymentTerms = paymentTerms,
                customPaymentTerms = customPaymentTerms,
                deliveryMethod = deliveryMethod,
                logisticsProviderId = logisticsProviderId,
                message = message,
            )
            actionMessage.value = "Quote sent to the buyer"
        }
    }

    fun acceptResponse(responseId: String, requestId: String, onDone: (Boolean) -> Unit = {}) {
        runAction(onDone) {
            supplierResponseRepository.acceptResponse(responseId, requestId)
            actionMessage.value = "Response accepted"
        }
    }

    fun rejectResponse(responseId: String, requestId: String, onDone: (Boolean) -> Unit = {}) {
        runAction(onDone) {
            supplierResponseRepository.rejectResponse(responseId, requestId)
            actionMessage.value = "Response rejected"
        }
    }

    fun confirmPayment(responseId: String, onDone: (Boolean) -> Unit = {}) {
        runAction(onDone) {
            supplierResponseRepository.confirmPayment(responseId)
            actionMessage.value = "Payment confirmed"
        }
    }

    fun initiateDelivery(
        responseId: String,
        trackingNumber: String?,
        onDone: (Boolean) -> Unit = {},
    ) {
        runAction(onDone) {
            // trackingNumber is passed through as given, including null.
            supplierResponseRepository.initiateDelivery(responseId, trackingNumber)
            actionMessage.value = "Delivery started"
        }
    }

    // Ignored while another action is still running.
    private fun runAction(
        onDone: (Boolean) -> Unit,
        block: suspend () -> Unit,
    ) {
        // When busy, this returns without calling onDone and leaves the existing error and message
        // as they are.
        if (busy.value) return
        busy.value = true
        // Only the old error is cleared. A previous success message stays until clearFeedback or
        // the next success overwrites it.
        actionError.value = null
        viewModelScope.launch {
            try {
                block()
                onDone(true)
            } catch (e: Exception) {
                // An exception with a null message shows the generic text instead.
                actionError.value = e.message ?: "Something went wrong"
                onDone(false)
            } finally {
                // Runs on success, failure and coroutine cancellation alike, so busy cannot stay
                // true after the block ends.
                busy.value = false
            }
        }
    }
}
