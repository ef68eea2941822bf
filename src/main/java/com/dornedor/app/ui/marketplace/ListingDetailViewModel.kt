/*
 * Backs a marketplace listing detail screen. It loads one listing by the "id" argument and merges
 * it with seller storefront info, the Firebase user, follow, like and moderator state, and delete
 * progress into one StateFlow of ListingDetailUiState. Bumping reloadTick restarts listingFlow,
 * and through transformLatest every flow built on it. Actions run in viewModelScope and set a busy
 * flag or DeletePhase that feeds back into uiState; their outcomes go out as one-shot strings on
 * userMessages. Several actions read uiState.value.listing and return early until a listing has
 * been emitted.
 */
package com.dornedor.app.ui.marketplace

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dornedor.app.data.remote.firebase.FirebaseAuthDataSource
import com.dornedor.app.data.remote.firebase.FirebaseDbDataSource
import com.dornedor.app.data.repository.FollowRepository
import com.dornedor.app.data.repository.LikesRepository
import com.dornedor.app.data.repository.ListingRepository
import com.dornedor.app.data.repository.ModerationRepository
import com.dornedor.app.data.repository.OfferRepository
import com.dornedor.app.data.repository.StorefrontRepository
import com.dornedor.app.data.repository.UserRepository
import com.dornedor.app.domain.model.Listing
import com.dornedor.app.domain.model.ReportReason
import com.dornedor.app.domain.model.ReportTargetType
import com.dornedor.app.domain.model.SellerTrustSignals
import com.dornedor.app.domain.model.sellerLineForThumbnail
import com.google.firebase.auth.FirebaseUser
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.launch

/**
 * Hilt builds this with its repositories and the SavedStateHandle holding the navigation
 * arguments.
 */
@HiltViewModel
class ListingDetailViewModel @Inject constructor(
    val listingRepository: ListingRepository,
    val storefrontRepository: StorefrontRepository,
    private val offerRepository: OfferRepository,
    private val auth: FirebaseAuthDataSource,
    val db: FirebaseDbDataSource,
    val followRepository: FollowRepository,
    val likesRepository: LikesRepository,
    private val moderationRepository: ModerationRepository,
    val userRepository: UserRepository,
    savedStateHandle: SavedStateHandle
) : ViewModel() {

    /**
     * A missing "id" argument becomes "", which every load and action checks for: the flows skip
     * their queries and uiState reports "Missing listing".
     */
    val listingId: String = savedStateHandle.get<String>("id").orEmpty()

    /**
     * The buffer of 8 lets tryEmit succeed without suspending while a collector lags. There is no
     * replay, so a message sent while nothing collects is not kept.
     */
    private val _userMessages = MutableSharedFlow<String>(extraBufferCapacity = 8)
    val userMessages = _userMessages.asSharedFlow()

    /**
     * Moves Idle to InProgress, then to Success or Failed; only clearDeleteError moves Failed back
     * to Idle.
     */
    private val deletePhase = MutableStateFlow<DeletePhase>(DeletePhase.Idle)
    private val _moderateInProgress = MutableStateFlow(false)
    val moderateInProgress = _moderateInProgress.asStateFlow()
    private val _followBusy = MutableStateFlow(false)
    val followBusy = _followBusy.asStateFlow()
    private val _likeBusy = MutableStateFlow(false)
    val likeBusy = _likeBusy.asStateFlow()
    /**
     * Its starting value 0 triggers the first load. Each increment is a new value, so the
     * StateFlow emits it and listingFlow fetches again.
     */
    private val reloadTick = MutableStateFlow(0)

    /**
     * No user or a blank uid gives false without a query. transformLatest drops a pending
     * isModerator check when the auth state changes.
     */
    private val moderatorFlow = auth.authStateFlow().transformLatest { u ->
        emit(
            if (u?.uid.isNullOrBlank()) false
            else userRepository.isModerator(u!!.uid)
        )
    }

    /**
     * A thrown fetch error is turned into null, so a failed request shows the same "Listing not
     * found" state as a missing listing.
     */
    private val listingFlow = reloadTick.transformLatest {
        emit(
            if (listingId.isBlank()) null
            else runCatching { listingRepository.getListing(listingId) }.getOrNull()
        )
    }

    /**
     * Runs again for each listing emission, null included, and a new listing cancels any lookup
     * still running for the old one.
     */
    private val sellerStorefrontInfoFlow = listingFlow.transformLatest { listing ->
        SellerInfoTransform(this@ListingDetailViewModel).transform(this, listing)
    }

    /**
     * Signed out, no seller or the user's own listing gives (false, 0) without a query;
     * otherwise followingTransform keeps both live.
     */
    private val sellerFollowFlow = combine(
        listingFlow,
        auth.authStateFlow()
    ) { listing, fu -> Pair(listing, fu) }
        .transformLatest<Pair<Listing?, FirebaseUser?>, Any?> { followingTransform(this, it) }

    /**
     * Keyed only on auth state, since listingId never changes for this instance.
     */
    private val likeFlow = auth.authStateFlow().transformLatest<FirebaseUser?, Any?> { likedTransform(this, it) }

    /**
     * The outer combine takes five flows, so four extras flows are packed into one value first.
     * The casts expect sellerFollowFlow to emit Pair<Boolean, Int> and likeFlow to emit Boolean.
     * combine emits only once every source has emitted, so until then the stateIn initial value
     * holds: a partial state built from peekListing's cached listing, or else a loading state.
     * WhileSubscribed(5000) keeps the upstream alive for 5 seconds after the last collector
     * leaves.
     */
    val uiState: StateFlow<ListingDetailUiState> = combine(
        listingFlow,
        sellerStorefrontInfoFlow,
        auth.authStateFlow(),
        deletePhase,
        combine(sellerFollowFlow, likeFlow, moderatorFlow, _moderateInProgress) { follow, liked, canMod, modBusy ->
            @Suppress("UNCHECKED_CAST")
            moderatorExtras(follow as Pair<Boolean, Int>, liked as Boolean, canMod, modBusy)
        }
    ) { listing, sellerInfo, fu, del, extras ->
        val sellerReputation = sellerInfo?.reputation
        val sellerStorefrontUsername = sellerInfo?.storefrontUsername
        val uid = fu?.uid.orEmpty()
        val loggedIn = uid.isNotBlank()
        val displayName = fu?.displayName?.trim()
            ?.takeIf { it.isNotEmpty() }
            ?: fu?.email?.substringBefore("@")?.takeIf { it.isNotEmpty() }
            ?: ""
        val email = fu?.email
        // Splits the delete phase into the three fields the UI state carries.
        val deleteBusy = del is DeletePhase.InProgress
        val deleteDone = del is DeletePhase.Success
        val deleteErr = (del as? DeletePhase.Failed)?.message
        val isFollowingSeller = extras.isFollowing
        val followerCount = extras.followerCount
        val isLiked = extras.isLiked
        val canModerate = extras.canModerate
        val moderateBusy = extras.moderateInProgress
        // listingIsTakenDown is only consulted when a listing is present.
        val isTakenDown = listing != null && listingIsTakenDown(listing)
        // Built only when both the listing and seller info exist. Missing reputation counts as 0
        // reviews and a 0.0 rating.
        val sellerTrustSignals = if (listing != null && sellerInfo != null) {
            SellerTrustSignals(
                accountCreatedAt = sellerInfo.accountCreatedAt,
                followerCount = followerCount,
                activeListings = sellerInfo.activeListings,
                totalReviews = sellerReputation?.totalReviews ?: 0,
                averageRating = sellerReputation?.averageRating ?: 0.0,
                isVerified = sellerInfo.isVerified
            )
        } else {
            null
        }

        when {
            // The blank id is checked before the null listing, so a missing argument gets its own
            // message. Both error branches clear the seller, follow and like fields but keep the
            // sign-in and moderator fields.
            listingId.isBlank() -> ListingDetailUiState(
                listing = null,
                isLoading = false,
                errorMessage = "Missing listing",
                buyerDisplayName = displayName,
                buyerEmailAddress = email,
                isSignedIn = loggedIn,
                isOwnListing = false,
                canModerate = canModerate,
                isTakenDown = false,
                isDeleting = false,
                deleteError = null,
                deleteSuccess = false,
                moderateInProgress = moderateBusy,
                sellerReputation = null,
                sellerStorefrontUsername = null,
                isFollowingSeller = false,
                followerCount = 0,
                isLiked = false
            )
            listing == null -> ListingDetailUiState(
                listing = null,
                isLoading = false,
                errorMessage = "Listing not found",
                buyerDisplayName = displayName,
                buyerEmailAddress = email,
                isSignedIn = loggedIn,
                isOwnListing = false,
                canModerate = canModerate,
                isTakenDown = false,
                isDeleting = false,
                deleteError = null,
                deleteSuccess = false,
                moderateInProgress = moderateBusy,
                sellerReputation = null,
                sellerStorefrontUsername = null,
                isFollowingSeller = false,
                followerCount = 0,
                isLiked = false
            )
            else -> ListingDetailUiState(
                listing = listing,
                isLoading = false,
                errorMessage = null,
                buyerDisplayName = displayName,
                buyerEmailAddress = email,
                isSignedIn = loggedIn,
                isOwnListing = loggedIn && listing.ownerSellerUid() == uid,
                canModerate = canModerate,
                isTakenDown = isTakenDown,
                isDeleting = deleteBusy,
                deleteError = deleteErr,
                deleteSuccess = deleteDone,
                moderateInProgress = moderateBusy,
                sellerReputation = sellerReputation,
                sellerStorefrontUsername = sellerStorefrontUsername,
                sellerTrustSignals = sellerTrustSignals,
                isFollowingSeller = isFollowingSeller,
                followerCount = followerCount,
                isLiked = isLiked
            )
        }
    }.stateIn(
        viewModelScope,
        SharingStarted.WhileSubscribed(5000),
        listingRepository.peekListing(listingId)?.let { fromCache ->
            ListingDetailUiState(
                listing = fromCache,
                isLoading = false,
                isSignedIn = auth.currentUser != null,
                isOwnListing = auth.currentUser?.uid == fromCache.ownerSellerUid()
            )
        } ?: ListingDetailUiState(isLoading = true)
    )

    /**
     * The failure message falls back to a fixed string when the exception has none. Success is
     * only recorded in deletePhase, and the listing is not reloaded.
     */
    fun deleteListing() {
        if (listingId.isBlank()) return
        viewModelScope.launch {
            deletePhase.value = DeletePhase.InProgress
            try {
                listingRepository.deleteListing(listingId)
                deletePhase.value = DeletePhase.Success
            } catch (e: Exception) {
                deletePhase.value = DeletePhase.Failed(e.message ?: "Could not delete listing")
            }
        }
    }

    /**
     * On success it reloads through retryLoading so isTakenDown reflects the change. finally
     * clears the busy flag on both paths.
     */
    fun takeDownListing() {
        if (listingId.isBlank()) return
        viewModelScope.launch {
            _moderateInProgress.value = true
            try {
                listingRepository.takeDownListing(listingId)
                _userMessages.tryEmit("Listing removed from marketplace.")
                retryLoading()
            } catch (e: Exception) {
                _userMessages.tryEmit(e.message ?: "Could not remove listing.")
            } finally {
                _moderateInProgress.value = false
            }
        }
    }

    /**
     * Mirrors takeDownListing, calling restore on the repository instead.
     */
    fun restoreListing() {
        if (listingId.isBlank()) return
        viewModelScope.launch {
            _moderateInProgress.value = true
            try {
                listingRepository.restoreListing(listingId)
                _userMessages.tryEmit("Listing restored to marketplace.")
                retryLoading()
            } catch (e: Exception) {
                _userMessages.tryEmit(e.message ?: "Could not restore listing.")
            } finally {
                _moderateInProgress.value = false
            }
        }
    }

    fun clearDeleteError() {
        // Only Failed is cleared, so a delete still in progress or already done is never reset
        // here.
        if (deletePhase.value is DeletePhase.Failed) {
            deletePhase.value = DeletePhase.Idle
        }
    }

    fun retryLoading() {
        reloadTick.value += 1
    }

    /**
     * Signed-out users, listings with a blank seller and the user's own listing are ignored.
     */
    fun toggleSellerFollow() {
        val listing = uiState.value.listing ?: return
        val me = auth.currentUser?.uid?.takeIf { it.isNotBlank() } ?: return
        val seller = listing.ownerSellerUid().takeIf { it.isNotBlank() } ?: return
        if (me == seller) return
        viewModelScope.launch {
            _followBusy.value = true
            try {
                // The direction comes from uiState when the coroutine runs. The new state is not
                // set here and reaches the UI only when sellerFollowFlow emits again.
                if (uiState.value.isFollowingSeller) {
                    followRepository.unfollow(me, seller)
                } else {
                    followRepository.follow(me, seller)
                }
            } catch (e: Exception) {
                _userMessages.tryEmit(e.message ?: "Could not update follow.")
            } finally {
                _followBusy.value = false
            }
        }
    }

    /**
     * Passes "listing" as the target type; the liked state comes back only through likeFlow.
     */
    fun toggleLike() {
        val me = auth.currentUser?.uid?.takeIf { it.isNotBlank() } ?: return
        if (listingId.isBlank()) return
        viewModelScope.launch {
            _likeBusy.value = true
            try {
                likesRepository.toggleLike(me, listingId, "listing")
            } catch (e: Exception) {
                _userMessages.tryEmit(e.message ?: "Could not update like.")
            } finally {
                _likeBusy.value = false
            }
        }
    }

    /**
     * Does nothing until a listing is loaded, and prompts signed-out users instead of submitting.
     */
    fun reportListing(reason: ReportReason, details: String) {
        val listing = uiState.value.listing ?: return
        val me = auth.currentUser?.uid?.takeIf { it.isNotBlank() }
        if (me == null) {
            _userMessages.tryEmit("Sign in to report.")
            return
        }
        viewModelScope.launch {
            // A thrown error becomes "", so a blank report id and an exception both produce the
            // retry message.
            val reportId = runCatching {
                moderationRepository.submitReport(
                    reporterId = me,
                    targetType = ReportTargetType.LISTING,
                    targetId = listing.id,
                    reportedUserId = listing.ownerSellerUid(),
                    reason = reason,
                    details = details,
                    context = "Listing: ${listing.title.ifBlank { listing.id }}"
                )
            }.getOrDefault("")

            _userMessages.tryEmit(
                if (reportId.isNotBlank()) "Thanks — we'll review this listing."
                else "Couldn't submit report. Try again."
            )
        }
    }

    fun blockSeller() {
        val listing = uiState.value.listing ?: return
        val me = auth.currentUser?.uid?.takeIf { it.isNotBlank() }
        if (me == null) {
            _userMessages.tryEmit("Sign in to block.")
            return
        }
        val sellerUid = listing.ownerSellerUid()
        // Blocking a blank seller uid or oneself is skipped without a message.
        if (sellerUid.isBlank() || sellerUid == me) return
        viewModelScope.launch {
            // Success means only that blockUser returned without throwing.
            val ok = runCatching { moderationRepository.blockUser(me, sellerUid) }.isSuccess
            _userMessages.tryEmit(
                if (ok) "Blocked ${listing.sellerLineForThumbnail("this seller")}. Their listings are hidden."
                else "Couldn't block. Try again."
            )
        }
    }

    /**
     * Returns a Result instead of throwing. A missing user fails with IllegalStateException before
     * any offer is created.
     */
    suspend fun submitOffer(listing: Listing, offerAmount: Double, message: String, selectedTradeTerms: String? = null): Result<Unit> {
        val uid = auth.currentUser?.uid ?: return Result.failure(IllegalStateException("Not signed in"))
        // Uses the same name fallback as uiState, but ends in "Anonymous Buyer" instead of "".
        val name = auth.currentUser?.displayName?.trim()?.takeIf { it.isNotEmpty() }
            ?: auth.currentUser?.email?.substringBefore("@")?.takeIf { it.isNotEmpty() }
            ?: "Anonymous Buyer"
        return try {
            offerRepository.createOffer(
                listing,
                uid,
                name,
                auth.currentUser?.email,
                offerAmount,
                message,
                null,
                selectedTradeTerms
            )
            // Any exception from createOffer becomes Result.failure for the caller to show.
            Result.success(Unit)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}
