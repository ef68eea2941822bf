/*
 * Builds the screen state for one auction, whose id comes from the saved-state key "id", by
 * combining the matching auction, its bids, the user's like state, the signed-in user and any
 * winner purchase id into one StateFlow. Placing a bid runs sign-in, seller, ended and amount
 * checks before the repository call, then reports the outcome through a callback. Toggling a like
 * flips likeBusy around the repository call. A collector started in init asks the repository for a
 * winner purchase once the signed-in user is the highest bidder of an ended auction, and feeds the
 * id back into the UI state.
 */
package com.dornedor.app.ui.auctions

import android.util.Log
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dornedor.app.data.remote.firebase.FirebaseAuthDataSource
import com.dornedor.app.data.repository.AuctionRepository
import com.dornedor.app.data.repository.LikesRepository
import com.dornedor.app.domain.model.AuctionBidRules
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

@HiltViewModel
class AuctionDetailViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    private val auctionRepository: AuctionRepository,
    private val auth: FirebaseAuthDataSource,
    private val likesRepository: LikesRepository,
) : ViewModel() {
    /**
     * Falls back to an empty string when the key is missing; an empty or blank id makes the bid
     * and like sources emit fixed empty values.
     */
    private val auctionId: String = savedStateHandle["id"] ?: ""

    private val _likeBusy = MutableStateFlow(false)
    val likeBusy: StateFlow<Boolean> = _likeBusy

    // Set once `ensureWinnerPurchase` returns a purchase id for an auction this user has won.
    private val _winnerPurchaseId = MutableStateFlow<String?>(null)

    /**
     * flatMapLatest drops the previous like observation on every auth change, so a sign-out
     * switches straight to false.
     */
    private val likeFlow =
        auth.authStateFlow().flatMapLatest { fu ->
            val uid = fu?.uid.orEmpty()
            if (uid.isBlank() || auctionId.isBlank()) {
                flowOf(false)
            } else {
                likesRepository.observeIsLiked(uid, auctionId)
            }
        }

    /**
     * Filters the full auction list on each emission and yields null while no auction has this id.
     */
    private val auctionFlow =
        auctionRepository.observeAuctions().map { list -> list.firstOrNull { it.id == auctionId } }

    /**
     * combine waits until all five sources have emitted, so the loading state holds until then;
     * WhileSubscribed(5_000) keeps upstream collection alive for five seconds after the last
     * subscriber leaves.
     */
    val uiState: StateFlow<AuctionDetailUiState> =
        combine(
            auctionFlow,
            if (auctionId.isEmpty()) {
                flowOf(emptyList())
            } else {
                auctionRepository.observeBids(auctionId)
            },
            likeFlow,
            auth.authStateFlow(),
            _winnerPurchaseId,
        ) { auction, bids, liked, fu, winnerId ->
            AuctionDetailUiState(
                auction = auction,
                bids = bids,
                loading = false,
                isLiked = liked,
                isLoggedIn = !fu?.uid.isNullOrBlank(),
                myUid = fu?.uid.orEmpty(),
                winnerPurchaseId = winnerId,
            )
        }
            .stateIn(
                viewModelScope,
                SharingStarted.WhileSubscribed(5_000),
                AuctionDetailUiState(loading = true),
            )

    fun placeBid(
        amount: Double,
        onResult: (Throwable?) -> Unit,
    ) {
        // Reads the cached state, so if the auction has not loaded yet this returns without ever
        // calling onResult.
        val a = uiState.value.auction ?: return
        val uid = auth.currentUser?.uid.orEmpty()
        if (uid.isEmpty()) {
            onResult(IllegalStateException("Sign in to bid"))
            return
        }
        // A blank sellerId skips the own-auction check rather than blocking every bid.
        if (a.sellerId.isNotBlank() && a.sellerId == uid) {
            onResult(IllegalStateException("You can't bid on your own auction"))
            return
        }
        // Client-side checks so an invalid bid is rejected before it is sent.
        if (AuctionBidRules.isEnded(a.status, a.endTime, System.currentTimeMillis())) {
            onResult(IllegalStateException("This auction has ended — bidding is closed"))
            return
        }
        // A non-null result is the message shown to the user, and the bid is never sent.
        AuctionBidRules.rejectReason(
            amount = amount,
            startingPrice = a.startingPrice,
            currentBid = a.currentBid,
            minimumIncrement = a.minimumBidIncrement,
            currency = a.currency,
            hasBids = a.hasBids(),
        )?.let { reason ->
            onResult(IllegalArgumentException(reason))
            return
        }
        // Errors thrown by the repository are passed to onResult instead of propagating out of the
        // coroutine.
        viewModelScope.launch {
            try {
                val name =
                    auth.currentUser?.displayName?.takeIf { it.isNotBlank() } ?: "Bidder"
                auctionRepository.placeBid(a.id, uid, name, amount)
                onResult(null)
            } catch (e: Exception) {
                onResult(e)
            }
        }
    }

    fun toggleLike() {
        val uid = auth.currentUser?.uid?.takeIf { it.isNotBlank() } ?: return
        if (auctionId.isBlank()) return
        viewModelScope.launch {
            // The finally block clears the busy flag whether the toggle succeeds or fails.
            _likeBusy.value = true
            try {
                likesRepository.toggleLike(uid, auctionId, "auction")
            } catch (e: Exception) {
                Log.w("AuctionDetail", "toggleLike failed", e)
            } finally {
                _likeBusy.value = false
            }
        }
    }

    init {
        // When the signed-in user is the highest bidder of an ended auction, request the winner
        // purchase until an id is known. Failures are logged rather than crashing the collector.
        viewModelScope.launch {
            // Re-evaluated on every auction or auth emission, so the end check also reruns when
            // the list updates.
            combine(auctionFlow, auth.authStateFlow()) { a, fu -> a to fu }
                .collect { (a, fu) ->
                    val uid = fu?.uid.orEmpty()
                    if (a == null || uid.isBlank()) return@collect
                    if (uid != a.highestBidderId) return@collect
                    if (!AuctionBidRules.isEnded(a.status, a.endTime, System.currentTimeMillis())) {
                        return@collect
                    }
                    // A failed or blank result leaves the id null, so a later emission tries
                    // again.
                    if (_winnerPurchaseId.value != null) return@collect
                    runCatching { auctionRepository.ensureWinnerPurchase(a) }
                        .onSuccess { id -> if (!id.isNullOrBlank()) _winnerPurchaseId.value = id }
                        .onFailure { Log.w("AuctionDetail", "ensureWinnerPurchase failed", it) }
                }
        }
    }
}
