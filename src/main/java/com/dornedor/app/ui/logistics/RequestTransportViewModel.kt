/*
 * Prefills a transport request form from a listing or a purchase order whose id arrives through
 * saved state, then builds and submits the finished request. At startup one loader fetches the
 * record, looks up the seller's and buyer's supply-chain roles to derive a movement type, and
 * writes the result into the prefill state. Submission combines the form arguments with the
 * related listing and order ids held in that prefill state, and reports progress through
 * submitState. After a result has been handled, resetSubmit returns submitState to Idle.
 */
package com.dornedor.app.ui.logistics

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dornedor.app.data.remote.firebase.FirebaseAuthDataSource
import com.dornedor.app.data.repository.ListingRepository
import com.dornedor.app.data.repository.PurchaseRepository
import com.dornedor.app.data.repository.TransportRequestRepository
import com.dornedor.app.data.repository.UserRepository
import com.dornedor.app.domain.model.TransportRequest
import com.dornedor.app.domain.model.movementTypeForActors
import com.dornedor.app.domain.model.transportResponsibilityForTerms
import com.dornedor.app.domain.model.ZambianProvince
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class RequestTransportViewModel @Inject constructor(
    private val transportRequestRepository: TransportRequestRepository,
    private val listingRepository: ListingRepository,
    private val purchaseRepository: PurchaseRepository,
    private val userRepository: UserRepository,
    private val auth: FirebaseAuthDataSource,
    savedStateHandle: SavedStateHandle,
) : ViewModel() {

    /**
     * Blank ids become null, so they neither start a load nor get attached to the submitted
     * request.
     */
    private val listingId = savedStateHandle.get<String>("listingId")?.takeIf { it.isNotBlank() }
    private val orderId = savedStateHandle.get<String>("orderId")?.takeIf { it.isNotBlank() }

    /**
     * isPrefillLoading is true only while a listing or order load is pending. Both loaders clear it
     * when they finish, even when the fetch failed.
     */
    private val _prefill = MutableStateFlow(
        TransportPrefill(
            isPrefillLoading = listingId != null || orderId != null,
            relatedListingId = listingId,
            relatedOrderId = orderId,
        ),
    )
    val prefill: StateFlow<TransportPrefill> = _prefill.asStateFlow()

    /**
     * Moves to Loading only after the sign-in check passes, then ends in Success or Error.
     */
    private val _submit = MutableStateFlow<TransportSubmitState>(TransportSubmitState.Idle)
    val submitState: StateFlow<TransportSubmitState> = _submit.asStateFlow()

    init {
        // The listing takes precedence: if both ids are present, only the listing is loaded, but
        // relatedOrderId stays in prefill and is still sent on submit.
        when {
            listingId != null -> loadFromListing(listingId)
            orderId != null -> loadFromOrder(orderId)
        }
    }

    private fun loadFromListing(id: String) {
        viewModelScope.launch {
            // A failed fetch gives null, so the text fields become empty, movementType becomes
            // null, and loading is still cleared.
            val listing = runCatching { listingRepository.getListing(id) }.getOrNull()
            // Snapshot taken before the movement type lookup suspends
            val current = _prefill.value
            // The signed-in user is treated as the buyer, so when no one is signed in movementType
            // stays null.
            val uid = auth.currentUser?.uid
            val movementType = deriveMovementType(listing?.ownerSellerUid(), uid)
            // A quantity that is zero or negative leaves the field empty instead of showing it.
            _prefill.value = current.copy(
                commodityName = listing?.title.orEmpty(),
                quantity = listing?.quantity?.takeIf { it > 0 }?.toString().orEmpty(),
                location = listing?.location.orEmpty(),
                movementType = movementType,
                isPrefillLoading = false,
            )
        }
    }

    /**
     * Unlike the listing loader, this one leaves location as it was, because the purchase supplies
     * none.
     */
    private fun loadFromOrder(id: String) {
        viewModelScope.launch {
            val purchase = runCatching { purchaseRepository.getPurchaseOnce(id) }.getOrNull()
            // Snapshot taken before the movement type lookup suspends
            val current = _prefill.value
            // Both actors come from the purchase itself, so the result does not depend on who is
            // signed in.
            val movementType = deriveMovementType(purchase?.sellerId, purchase?.buyerId)
            _prefill.value = current.copy(
                commodityName = purchase?.listingTitle.orEmpty(),
                quantity = purchase?.quantity?.takeIf { it > 0 }?.toString().orEmpty(),
                movementType = movementType,
                isPrefillLoading = false,
            )
        }
    }

    /**
     * Returns null as soon as either role is unknown; the buyer lookup is skipped when the
     * seller's role is null.
     */
    private suspend fun deriveMovementType(sellerUid: String?, buyerUid: String?): String? {
        val sellerActor = actorTypeFor(sellerUid) ?: return null
        val buyerActor = actorTypeFor(buyerUid) ?: return null
        return movementTypeForActors(sellerActor, buyerActor)
    }

    /**
     * Returns null for a blank uid, a missing user, a missing role or a failed fetch, so callers
     * never see an exception.
     */
    private suspend fun actorTypeFor(uid: String?): String? {
        if (uid.isNullOrBlank()) return null
        return runCatching { userRepository.getUser(uid)?.supplyChainRole }.getOrNull()
    }

    /**
     * The screen calls this after handling Success or Error, so the same result is not acted on
     * twice.
     */
    fun resetSubmit() {
        _submit.value = TransportSubmitState.Idle
    }

    /**
     * Expects quantity already parsed. Optional text fields are trimmed, and an empty result
     * becomes null.
     */
    fun submit(
        commodityName: String,
        quantity: Double,
        unit: String,
        pickupLocationText: String,
        deliveryLocationText: String,
        pickupLatitude: Double?,
        pickupLongitude: Double?,
        deliveryLatitude: Double?,
        deliveryLongitude: Double?,
        tradeTerms: String,
        movementType: String,
        preferredPickupDate: String?,
        contactPhone: String,
        notes: String,
        numberOfTrucks: Int?,
        truckType: String?,
        routeType: String?,
        rateAmount: Double?,
        rateBasis: String?,
        paymentPlan: String?,
    ) {
        viewModelScope.launch {
            val uid = auth.currentUser?.uid
            // Reported without first entering Loading, so a signed-out user sees the error at
            // once.
            if (uid == null) {
                _submit.value = TransportSubmitState.Error("Sign in to request transport")
                return@launch
            }
            _submit.value = TransportSubmitState.Loading
            try {
                // The same epoch-millisecond string is used for both createdAt and updatedAt.
                val now = System.currentTimeMillis().toString()
                // May be null. The request is still submitted with no requester actor type.
                val requesterActor = actorTypeFor(uid)
                // Missing coordinates yield a null province, not a failure.
                val pickupProvince =
                    ZambianProvince.nearestProvince(pickupLatitude, pickupLongitude)?.key
                val deliveryProvince =
                    ZambianProvince.nearestProvince(deliveryLatitude, deliveryLongitude)?.key
                // The related ids come from the prefill state, not from the form, so they match
                // whatever was loaded at startup.
                val pref = _prefill.value
                val responsibility = transportResponsibilityForTerms(tradeTerms)
                // A blank unit defaults to "MT". rateCurrency is "ZMW" only when a rate amount is
                // given, e.g. rateAmount null gives rateCurrency null.
                val req = TransportRequest(
                    userId = uid,
                    relatedListingId = pref.relatedListingId,
                    relatedOrderId = pref.relatedOrderId,
                    commodityName = commodityName.trim(),
                    quantity = quantity,
                    unit = unit.trim().ifBlank { "MT" },
                    pickupLocationText = pickupLocationText.trim(),
                    deliveryLocationText = deliveryLocationText.trim(),
                    pickupLatitude = pickupLatitude,
                    pickupLongitude = pickupLongitude,
                    deliveryLatitude = deliveryLatitude,
                    deliveryLongitude = deliveryLongitude,
                    tradeTerms = tradeTerms,
                    transportResponsibility = responsibility,
                    movementType = movementType,
                    requesterActorType = requesterActor,
                    preferredPickupDate = preferredPickupDate?.trim()?.takeIf { it.isNotEmpty() },
                    contactPhone = contactPhone.trim(),
                    notes = notes.trim(),
                    pickupProvince = pickupProvince,
                    deliveryProvince = deliveryProvince,
                    numberOfTrucks = numberOfTrucks,
                    truckType = truckType?.trim()?.takeIf { it.isNotEmpty() },
                    routeType = routeType,
                    rateAmount = rateAmount,
                    rateCurrency = if (rateAmount != null) "ZMW" else null,
                    rateBasis = rateBasis,
                    paymentPlan = paymentPlan,
                    status = "submitted",
                    createdAt = now,
                    updatedAt = now,
                )
                // Any exception thrown here or during the earlier lookups falls through to the
                // catch block below.
                transportRequestRepository.createRequest(req)
                _submit.value = TransportSubmitState.Success
            } catch (e: Exception) {
                // Uses the exception's message when there is one, otherwise a generic text.
                _submit.value =
                    TransportSubmitState.Error(e.message ?: "Could not submit request")
            }
        }
    }
}
