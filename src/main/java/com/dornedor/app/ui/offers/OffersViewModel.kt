/*
 * Turns the auth state into the offers inbox state and runs the seller's and buyer's answers to
 * offers. Each signed-in uid maps to a combined stream of that user's sent offers, received offers
 * and busy ids. A signed-out or blank user maps to a fixed signed-out state. The three answer
 * functions share answer(), which marks the offer busy, runs the repository call, emits a one-shot
 * message and clears the mark.
 */
package com.dornedor.app.ui.offers

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dornedor.app.data.remote.firebase.FirebaseAuthDataSource
import com.dornedor.app.data.repository.OfferRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/**
 * Offers inbox: the offers the signed-in user sent and the ones received on their listings. The
 * seller answers a received pending offer with [acceptOffer] or [declineOffer]; the buyer takes back
 * a sent pending one with [withdrawOffer].
 */
@HiltViewModel
class OffersViewModel @Inject constructor(
    private val offerRepository: OfferRepository,
    private val auth: FirebaseAuthDataSource,
) : ViewModel() {

    /**
     * Ids whose repository call is still running. answer() reads this set to reject repeats, and
     * uiState combines it in, so the screen sees an offer as busy only while its call runs.
     */
    private val busyOfferIds = MutableStateFlow<Set<String>>(emptySet())

    // Not replayed; up to 8 messages wait for a slow collector.
    private val _userMessages = MutableSharedFlow<String>(extraBufferCapacity = 8)
    val userMessages: SharedFlow<String> = _userMessages.asSharedFlow()

    /** flatMapLatest drops the previous user's listeners on every auth change. */
    val uiState: StateFlow<OffersUiState> = auth.authStateFlow()
        .flatMapLatest { user ->
            val uid = user?.uid?.takeIf { it.isNotBlank() }
            // A null user and a blank uid both count as signed out. isLoading is false here, so
            // the signed-out view replaces the initial loading state at once.
            if (uid == null) {
                flowOf(OffersUiState(isLoading = false, isSignedIn = false))
            } else {
                // combine emits only after all three sources have emitted, so isLoading keeps the
                // stateIn default of true until both repository streams deliver a first list.
                combine(
                    offerRepository.observeOffersForBuyer(uid),
                    offerRepository.observeOffersForSeller(uid),
                    busyOfferIds,
                ) { sent, received, busy ->
                    OffersUiState(
                        sent = sent,
                        received = received,
                        isLoading = false,
                        isSignedIn = true,
                        busyOfferIds = busy,
                    )
                }
            }
        }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), OffersUiState())

    fun acceptOffer(offerId: String) =
        answer(offerId, "Offer accepted. A pending order was created.", "Couldn't accept the offer.") {
            offerRepository.acceptOffer(it)
        }

    fun declineOffer(offerId: String) =
        answer(offerId, "Offer declined.", "Couldn't decline the offer.") {
            offerRepository.declineOffer(it)
        }

    fun withdrawOffer(offerId: String) =
        answer(offerId, "Offer withdrawn.", "Couldn't withdraw the offer.") {
            offerRepository.withdrawOffer(it)
        }

    private fun answer(offerId: String, done: String, failed: String, action: suspend (String) -> Unit) {
        // A blank id or an answer already in flight for this offer is ignored.
        if (offerId.isBlank() || offerId in busyOfferIds.value) return
        // The offer is marked before the coroutine starts, so a repeat tap that comes before the
        // launch runs already hits the guard above.
        busyOfferIds.value = busyOfferIds.value + offerId
        viewModelScope.launch {
            try {
                action(offerId)
                _userMessages.tryEmit(done)
            } catch (e: Exception) {
                // The exception's own message is preferred, and the fixed text is used only when
                // that message is null.
                _userMessages.tryEmit(e.message ?: failed)
            } finally {
                // This runs after success and failure alike. For example, {"a","b"} becomes {"b"}
                // when offer "a" finishes.
                busyOfferIds.value = busyOfferIds.value - offerId
            }
        }
    }
}
