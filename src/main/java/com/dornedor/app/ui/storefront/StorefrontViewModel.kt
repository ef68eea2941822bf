/*
 * Resolves the storefront named by the navigation route to a seller id and a storefront row, then
 * keeps a live StorefrontUiState built from listings, auctions, profile, reputation, follow,
 * review, post and activity streams. Actions such as report, block, comment, follow, post and like
 * read sellerUid from the current uiState value. Until resolution finishes and sellerUid is set,
 * most of them return without doing anything. Results reach the screen through followBusy and
 * through one-shot text on userMessages. The signed-in user comes from auth, both as a snapshot
 * (currentUser) and as a stream (authStateFlow).
 */
package com.dornedor.app.ui.storefront

import android.util.Log
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.firebase.database.DataSnapshot
import com.dornedor.app.data.remote.firebase.FirebaseAuthDataSource
import com.dornedor.app.data.remote.firebase.FirebaseDbDataSource
import com.dornedor.app.data.repository.AuctionRepository
import com.dornedor.app.data.repository.FollowRepository
import com.dornedor.app.data.repository.ListingRepository
import com.dornedor.app.data.repository.ModerationRepository
import com.dornedor.app.data.repository.SellerReviewRepository
import com.dornedor.app.data.repository.StorefrontActivityRepository
import com.dornedor.app.data.repository.StorefrontPost
import com.dornedor.app.data.repository.StorefrontPostComment
import com.dornedor.app.data.repository.StorefrontPostRepository
import com.dornedor.app.data.repository.StorefrontRepository
import com.dornedor.app.data.repository.UserRepository
import com.dornedor.app.domain.model.Auction
import com.dornedor.app.domain.model.Listing
import com.dornedor.app.domain.model.ReportReason
import com.dornedor.app.domain.model.ReportTargetType
import dagger.hilt.android.lifecycle.HiltViewModel
import java.util.Locale
import javax.inject.Inject
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/**
 * Dependencies declared with val are public, so the screen can reach the auth, database, user and
 * post sources directly as well as through the methods below.
 */
@HiltViewModel
class StorefrontViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    private val listingRepository: ListingRepository,
    val userRepository: UserRepository,
    private val storefrontRepository: StorefrontRepository,
    private val auctionRepository: AuctionRepository,
    val auth: FirebaseAuthDataSource,
    val db: FirebaseDbDataSource,
    private val followRepository: FollowRepository,
    private val sellerReviewRepository: SellerReviewRepository,
    val postRepository: StorefrontPostRepository,
    private val activityRepository: StorefrontActivityRepository,
    private val moderationRepository: ModerationRepository,
) : ViewModel() {

    /**
     * Set to true only while a follow or unfollow call runs. The finally block in
     * toggleSellerFollow clears it on success, failure and cancellation.
     */
    private val _followBusy = MutableStateFlow(false)
    val followBusy: StateFlow<Boolean> = _followBusy.asStateFlow()

    /**
     * With no replay, a message emitted while nothing collects is dropped. The extra buffer of 8
     * lets tryEmit succeed without suspending for up to 8 pending messages. Past that, tryEmit
     * returns false and the message is lost.
     */
    private val _userMessages = MutableSharedFlow<String>(extraBufferCapacity = 8)
    val userMessages: SharedFlow<String> = _userMessages.asSharedFlow()

    /**
     * Submit a report against the storefront's seller.
     * Asks the visitor to sign in when they aren't.
     */
    fun reportSeller(reason: ReportReason, details: String) {
        // This reads a snapshot, so a call made before resolution finishes sees a blank seller.
        // The sign-in check still runs first, so a signed-out visitor always gets the prompt.
        val seller = uiState.value.sellerUid
        val reporter = auth.currentUser?.uid?.takeIf { it.isNotBlank() }
        if (reporter == null) {
            _userMessages.tryEmit("Sign in to report.")
            return
        }
        if (seller.isBlank()) return
        viewModelScope.launch {
            // runCatching turns any thrown exception into a null id. Success is shown only when
            // the repository returns a non-blank id.
            val id = runCatching {
                moderationRepository.submitReport(
                    reporterId = reporter,
                    targetType = ReportTargetType.SELLER,
                    targetId = seller,
                    reportedUserId = seller,
                    reason = reason,
                    details = details,
                    context = "Storefront: ${uiState.value.storeName.ifBlank { uiState.value.username }}",
                )
            }.getOrNull()
            _userMessages.tryEmit(
                if (!id.isNullOrBlank()) "Thanks — we'll review this seller."
                else "Couldn't submit report. Try again.",
            )
        }
    }

    /**
     * The ids come from the post itself rather than from uiState, so this works even before the
     * storefront resolves. Nothing checks the post id for blankness here.
     */
    fun reportPost(post: StorefrontPost, reason: ReportReason, details: String) {
        val reporter = auth.currentUser?.uid?.takeIf { it.isNotBlank() }
        if (reporter == null) { _userMessages.tryEmit("Sign in to report."); return }
        viewModelScope.launch {
            val id = runCatching {
                moderationRepository.submitReport(
                    reporterId = reporter,
                    targetType = ReportTargetType.FEED_POST,
                    targetId = post.postId,
                    reportedUserId = post.sellerId,
                    reason = reason,
                    details = details,
                    context = "Storefront post by ${uiState.value.storeName.ifBlank { post.sellerId }}",
                )
            }.getOrNull()
            _userMessages.tryEmit(
                if (!id.isNullOrBlank()) "Thanks — we'll review this post."
                else "Couldn't submit report. Try again.",
            )
        }
    }

    /**
     * The context falls back to the author's userId when the comment has no display name.
     */
    fun reportComment(comment: StorefrontPostComment, reason: ReportReason, details: String) {
        val reporter = auth.currentUser?.uid?.takeIf { it.isNotBlank() }
        if (reporter == null) { _userMessages.tryEmit("Sign in to report."); return }
        viewModelScope.launch {
            val id = runCatching {
                moderationRepository.submitReport(
                    reporterId = reporter,
                    targetType = ReportTargetType.POST_COMMENT,
                    targetId = comment.commentId,
                    reportedUserId = comment.userId,
                    reason = reason,
                    details = details,
                    context = "Comment by ${comment.userName.ifBlank { comment.userId }} on post ${comment.postId}",
                )
            }.getOrNull()
            _userMessages.tryEmit(
                if (!id.isNullOrBlank()) "Thanks — we'll review this comment."
                else "Couldn't submit report. Try again.",
            )
        }
    }

    /**
     * A blank seller or the viewer's own storefront returns silently. Success means only that
     * blockUser threw nothing.
     */
    fun blockSeller() {
        val seller = uiState.value.sellerUid
        val me = auth.currentUser?.uid?.takeIf { it.isNotBlank() }
        if (me == null) { _userMessages.tryEmit("Sign in to block."); return }
        if (seller.isBlank() || seller == me) return
        viewModelScope.launch {
            val ok = runCatching { moderationRepository.blockUser(me, seller) }.isSuccess
            _userMessages.tryEmit(if (ok) "Blocked this seller. Their content is hidden." else "Couldn't block. Try again.")
        }
    }

    /** Blocks another member (e.g. a comment author) for the signed-in user. */
    fun blockUser(uid: String, name: String) {
        // Uses the same guards as blockSeller, applied to the given uid. The name is used only in
        // the confirmation text, and a blank name reads "this member".
        val me = auth.currentUser?.uid?.takeIf { it.isNotBlank() }
        if (me == null) { _userMessages.tryEmit("Sign in to block."); return }
        if (uid.isBlank() || uid == me) return
        viewModelScope.launch {
            val ok = runCatching { moderationRepository.blockUser(me, uid) }.isSuccess
            _userMessages.tryEmit(if (ok) "Blocked ${name.ifBlank { "this member" }}." else "Couldn't block. Try again.")
        }
    }

    /**
     * Passes the post id straight to the repository, which does all the work.
     */
    fun observeComments(postId: String): Flow<List<StorefrontPostComment>> =
        postRepository.observeComments(postId)

    /**
     * When a guard fails, onResult(false) runs synchronously on the caller's thread. Otherwise it
     * runs later from viewModelScope. The name falls back from the profile's displayName to the
     * auth account's displayName to "Member". The photo may stay null. Any exception from the
     * lookup or the write reports false.
     */
    fun submitComment(postId: String, text: String, onResult: (Boolean) -> Unit = {}) {
        val sellerUid = uiState.value.sellerUid
        val uid = auth.currentUser?.uid?.takeIf { it.isNotBlank() }
        if (uid == null || sellerUid.isBlank() || postId.isBlank() || text.isBlank()) return onResult(false)
        viewModelScope.launch {
            try {
                val me = userRepository.getUser(uid)
                val name = me?.displayName?.takeIf { it.isNotBlank() }
                    ?: auth.currentUser?.displayName?.takeIf { it.isNotBlank() }
                    ?: "Member"
                val photo = me?.photoUrl?.takeIf { it.isNotBlank() }
                    ?: auth.currentUser?.photoUrl?.toString()?.takeIf { it.isNotBlank() }
                postRepository.addComment(sellerUid, postId, uid, name, photo, text)
                onResult(true)
            } catch (e: Exception) {
                onResult(false)
            }
        }
    }

    /**
     * The direction is taken from isFollowingSeller at tap time: following means unfollow,
     * otherwise follow. A signed-out viewer returns silently, with no sign-in message.
     */
    fun toggleSellerFollow() {
        val state = uiState.value
        val uid = auth.currentUser?.uid?.takeIf { it.isNotBlank() } ?: return
        val sellerId = state.sellerUid
        if (sellerId.isBlank() || uid == sellerId) return
        viewModelScope.launch {
            _followBusy.value = true
            try {
                if (state.isFollowingSeller) followRepository.unfollow(uid, sellerId)
                else followRepository.follow(uid, sellerId)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                _userMessages.tryEmit("Couldn't update follow. Try again.")
            } finally {
                _followBusy.value = false
            }
        }
    }

    /**
     * All values are captured before launch, so later state changes do not affect the post. A
     * storeName of "Seller" in any case is skipped in favour of the seller's displayName, because
     * "Seller" is also the fallback storeName that syntheticStorefront writes.
     */
    fun createPost(text: String) {
        val state = uiState.value
        val sellerId = state.sellerUid
        if (sellerId.isBlank() || text.isBlank()) return
        val sellerName = state.storeName.takeIf { it.isNotBlank() && !it.equals("Seller", true) }
            ?: state.seller?.displayName?.takeIf { it.isNotBlank() }
        val sellerPhotoUrl = state.logoUrl?.takeIf { it.isNotBlank() }
            ?: state.seller?.photoUrl?.takeIf { it.isNotBlank() }
        val sellerUsername = state.username.takeIf { it.isNotBlank() }
        viewModelScope.launch {
            try {
                postRepository.createPost(
                    sellerId, text,
                    sellerName = sellerName,
                    sellerPhotoUrl = sellerPhotoUrl,
                    storefrontSlug = sellerUsername,
                )
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                _userMessages.tryEmit("Couldn't create post. Try again.")
            }
        }
    }

    /**
     * Failures are caught and produce no user message.
     */
    fun deletePost(postId: String) {
        val sellerId = uiState.value.sellerUid
        if (sellerId.isBlank() || postId.isBlank()) return
        viewModelScope.launch {
            try {
                postRepository.deletePost(sellerId, postId)
            } catch (e: Exception) {
            }
        }
    }

    /** Toggle the signed-in user's like on a storefront post. */
    fun togglePostLike(postId: String) {
        // A signed-out viewer returns silently, and repository errors are caught without a
        // message.
        val sellerId = uiState.value.sellerUid
        val uid = auth.currentUser?.uid?.takeIf { it.isNotBlank() } ?: return
        if (sellerId.isBlank() || postId.isBlank()) return
        viewModelScope.launch {
            try {
                postRepository.toggleLike(sellerId, postId, uid)
            } catch (e: Exception) {
            }
        }
    }

    /**
     * This is recomputed on each read from the auth snapshot. It is not a stream, so UI reading it
     * does not update on sign-in or sign-out by itself.
     */
    val isSignedIn: Boolean get() = !auth.currentUser?.uid.isNullOrBlank()

    /**
     * An empty string when signed out.
     */
    val currentUserId: String get() = auth.currentUser?.uid ?: ""

    /**
     * Route arguments are read once, when the view model is created. A missing username becomes
     * "", which uiState treats as not found.
     */
    private val routeUsername: String = savedStateHandle["username"] ?: ""

    /** Optional listing id from the deep link; used to recover the seller and to pin that listing into the grid. */
    val listingIdFromQuery: String? = savedStateHandle.get<String>("listingId")?.trim()?.ifBlank { null }

    /**
     * Trimmed, with blank turned into null. When present, it takes priority over every username
     * lookup in uiState.
     */
    private val sellerIdFromQuery: String? =
        savedStateHandle.get<String>("sellerId")?.trim()?.ifBlank { null }

    /** Storefront posts the signed-in user has liked (for the heart state). */
    val likedPostIds: StateFlow<Set<String>> = auth.authStateFlow()
        .flatMapLatest { user ->
            val uid = user?.uid
            if (uid.isNullOrBlank()) flowOf(emptySet()) else postRepository.observeLikedPostIds(uid)
        }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptySet())

    /**
     * The builder runs once per upstream start. Because of WhileSubscribed, if no collector
     * remains for more than 5 s and one returns, the whole resolution runs again from the
     * resolving state.
     */
    val uiState: StateFlow<StorefrontUiState> = flow {
        val handle = routeUsername.trim()
        emit(StorefrontUiState(username = handle, isResolving = true, returnToListingId = listingIdFromQuery))
        try {
            // A blank handle is not found at once, even when sellerId or listingId query arguments
            // are present.
            if (handle.isBlank()) {
                emit(
                    StorefrontUiState(
                        username = handle,
                        notFound = true,
                        isResolving = false,
                        returnToListingId = listingIdFromQuery,
                    ),
                )
                return@flow
            }
            // For example, a route "janeshop" with no sellerId query tries the
            // storefront-by-username lookup, then a storefront keyed "janeshop", then the public
            // username index. The uid check is skipped because 8 characters is below the
            // 20-character minimum. Exceptions in these lookups are not caught locally and go to
            // the outer catch.
            var sellerId: String? = null
            var row: Map<String, Any?>? = null
            // Resolve the seller: explicit query id, then storefront username, direct uid key,
            // public username index and finally a raw Firebase uid in the route.
            if (!sellerIdFromQuery.isNullOrBlank()) {
                sellerId = sellerIdFromQuery
                row = storefrontRepository.getStorefront(sellerIdFromQuery)
                    ?: syntheticStorefront(sellerIdFromQuery, storefrontRepository.getPublicSellerProfile(sellerIdFromQuery))
            } else {
                val byUsername = storefrontRepository.getStorefrontByUsername(handle)
                if (byUsername != null) {
                    // If the username row has no userId, the row is kept but sellerId stays null,
                    // so the index lookup below still runs and may replace the row.
                    sellerId = byUsername["userId"]?.toString()?.takeIf { it.isNotBlank() }
                    row = byUsername
                } else {
                    val direct = storefrontRepository.getStorefront(handle)
                    if (direct != null) {
                        sellerId = handle
                        row = direct
                    }
                }
                if (sellerId.isNullOrBlank()) {
                    val fromIndex = storefrontRepository.getUserIdByPublicUsername(handle)
                    if (!fromIndex.isNullOrBlank()) {
                        sellerId = fromIndex
                        row = storefrontRepository.getStorefront(fromIndex)
                            ?: syntheticStorefront(fromIndex, storefrontRepository.getPublicSellerProfile(fromIndex))
                    } else if (looksLikeFirebaseUid(handle)) {
                        val prof = storefrontRepository.getPublicSellerProfile(handle)
                        sellerId = handle
                        row = storefrontRepository.getStorefront(handle) ?: syntheticStorefront(handle, prof)
                    }
                }
            }
            // Fall back to the owner of the deep-linked listing.
            if (sellerId.isNullOrBlank() || row == null) {
                // Unlike the lookups above, each step here catches its own errors. Once a listing
                // owner is found, a row is always produced, down to a synthetic "Seller" row when
                // both fetches fail.
                val recoverFromListing = listingIdFromQuery?.let { id ->
                    try {
                        listingRepository.getListing(id)
                    } catch (e: Exception) {
                        null
                    }
                }
                val recoveredUid = recoverFromListing?.ownerSellerUid()?.takeIf { it.isNotBlank() }
                if (recoveredUid != null) {
                    sellerId = recoveredUid
                    row = try {
                        storefrontRepository.getStorefront(recoveredUid)
                            ?: syntheticStorefront(recoveredUid, storefrontRepository.getPublicSellerProfile(recoveredUid))
                    } catch (e: Exception) {
                        val prof = try {
                            storefrontRepository.getPublicSellerProfile(recoveredUid)
                        } catch (e2: Exception) {
                            null
                        }
                        syntheticStorefront(recoveredUid, prof)
                    }
                }
            }
            // The vars are copied into vals because vars captured by the lambdas below cannot be
            // smart-cast to non-null.
            if (!sellerId.isNullOrBlank() && row != null) {
                val storefrontRow = row
                val resolvedSellerId = sellerId
                val routeListingFlow = listingIdFromQuery?.takeIf { it.isNotBlank() }
                    ?.let { listingRepository.observeListing(it) }
                    ?: flowOf(null)
                // These flows follow the auth stream, so signing in or out updates the viewer and
                // follow state without re-resolving the seller.
                val viewerUserFlow = auth.authStateFlow().flatMapLatest { user ->
                    val uid = user?.uid
                    if (uid.isNullOrBlank()) flowOf(null) else userRepository.observeUser(uid)
                }
                val isFollowingFlow = auth.authStateFlow().flatMapLatest { user ->
                    val uid = user?.uid
                    // A viewer on their own storefront is never shown as following.
                    if (uid.isNullOrBlank() || uid == resolvedSellerId) flowOf(false)
                    else followRepository.observeIsFollowing(uid, resolvedSellerId)
                }
                // The follower count is the number of children under followers/<sellerId>. A null
                // snapshot counts as 0.
                val followerCountFlow: Flow<Int> =
                    if (resolvedSellerId.isBlank()) flowOf(0)
                    else db.observeValue("followers/$resolvedSellerId")
                        .map { snapshot: DataSnapshot? -> snapshot?.childrenCount?.toInt() ?: 0 }
                val liveReviewsFlow = sellerReviewRepository.observeSellerReviews(resolvedSellerId)
                val postsFlow = postRepository.observePosts(resolvedSellerId)
                val activitiesFlow = activityRepository.observeActivity(resolvedSellerId)
                // Typed combine overloads take at most five flows, so the sources are grouped:
                // five listing inputs, a Triple of social values and a Pair of posts and
                // activities. combine emits only after every source has produced a value, so the
                // resolving state stays on screen until all of them have.
                val states = combine(
                    combine(
                        listingRepository.observeListingsSnapshot(),
                        routeListingFlow,
                        userRepository.observeUser(resolvedSellerId),
                        storefrontRepository.observeStorefrontReputationMerged(resolvedSellerId),
                        storefrontRepository.observePublicSellerProfile(resolvedSellerId),
                        ::combineStorefrontListingInputs,
                    ),
                    auctionRepository.observeAuctions(),
                    viewerUserFlow,
                    combine(isFollowingFlow, followerCountFlow, liveReviewsFlow) { following, followers, reviews ->
                        Triple(following, followers, reviews)
                    },
                    combine(postsFlow, activitiesFlow) { posts, activities -> posts to activities },
                ) { inputs, auctions, viewer, social, feed ->
                    buildStorefrontUiState(inputs, auctions, viewer, social, feed, resolvedSellerId, storefrontRow, handle)
                }
                // emitAll keeps collecting live updates for as long as the state is subscribed.
                // The return skips the not-found emission below.
                emitAll(states)
                return@flow
            }
            // The not-found state can still show the seller's name, taken from the deep-linked
            // listing. A failed listing fetch yields null.
            val nameHint = try {
                listingIdFromQuery?.let { id ->
                    listingRepository.getListing(id)?.sellerName?.takeIf { it.isNotBlank() }
                }
            } catch (e: Exception) {
                null
            }
            emit(
                StorefrontUiState(
                    username = handle,
                    notFound = true,
                    isResolving = false,
                    returnToListingId = listingIdFromQuery,
                    sellerDisplayNameHint = nameHint,
                ),
            )
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // emitAll runs inside this try, so an error raised later by any live source also lands
            // here. It replaces the current state with the not-found state.
            Log.e("StorefrontViewModel", "resolve storefront", e)
            val nameHint = try {
                listingIdFromQuery?.let { id ->
                    listingRepository.getListing(id)?.sellerName?.takeIf { it.isNotBlank() }
                }
            } catch (e2: Exception) {
                null
            }
            emit(
                StorefrontUiState(
                    username = handle,
                    notFound = true,
                    isResolving = false,
                    returnToListingId = listingIdFromQuery,
                    sellerDisplayNameHint = nameHint,
                ),
            )
        }
    }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), StorefrontUiState(isResolving = true))

    /**
     * A listing matches when its trimmed sellerId or userId equals either id. Failing that,
     * ownerSellerUid() is compared untrimmed. For example, sellerId "" and userId "abc" against
     * resolved "abc" matches on the first test.
     */
    fun Listing.matchesStorefrontSeller(resolvedSellerId: String, effectiveSellerId: String): Boolean {
        val r = resolvedSellerId.trim()
        val e = effectiveSellerId.trim()
        val s = sellerId.trim()
        val u = userId.trim()
        if (r.isNotBlank() && (s == r || u == r)) return true
        if (e.isNotBlank() && (s == e || u == e)) return true
        val own = ownerSellerUid()
        return own == r || own == e
    }

    /**
     * The deep-linked listing is added only if it belongs to this seller, is visible on the
     * storefront and is not already in the list. Otherwise the input list is returned unchanged
     * and unsorted. For example, three listings without that id become four, re-sorted newest
     * first by createdAt.
     */
    fun mergeRouteListingIntoStorefrontGrid(
        filtered: List<Listing>,
        routeListing: Listing?,
        effectiveSellerId: String,
        resolvedSellerId: String,
    ): List<Listing> {
        if (routeListing == null) return filtered
        val sameSeller = routeListing.matchesStorefrontSeller(resolvedSellerId, effectiveSellerId)
        if (!sameSeller) return filtered
        if (!routeListing.visibleOnSellerStorefront()) return filtered
        if (filtered.any { it.id == routeListing.id }) return filtered
        return (filtered + routeListing).sortedByDescending { it.createdAt }
    }

    private fun looksLikeFirebaseUid(segment: String): Boolean {
        // For example, a 28-character alphanumeric segment passes. Ids containing '-' or '_' fail,
        // while non-ASCII letters and digits are accepted by isLetterOrDigit.
        if (segment.length !in 20..128) return false
        if (segment.any { it.isWhitespace() }) return false
        return segment.all { it.isLetterOrDigit() }
    }

    /**
     * Builds a row with the storefront keys, for sellers who have a profile but no storefront
     * record. storeName falls back to "Seller", description to "", and username and logoUrl may be
     * null.
     */
    private fun syntheticStorefront(uid: String, prof: Map<String, Any?>?): Map<String, Any?> {
        val displayName = prof?.get("displayName")?.toString()?.takeIf { it.isNotBlank() } ?: "Seller"
        return mapOf(
            "userId" to uid,
            "companyId" to "",
            "storeName" to displayName,
            "username" to prof?.get("storefrontUsername")?.toString(),
            "description" to (prof?.get("bio")?.toString() ?: ""),
            "logoUrl" to prof?.get("photoUrl")?.toString(),
        )
    }

    /**
     * Non-blank parts are joined in a fixed order, so {city: "Lyon", country: "FR"} gives "Lyon,
     * FR". A map with no usable parts gives null.
     */
    fun formatAddressLine(addr: Map<*, *>?): String? {
        if (addr == null) return null
        val parts = listOf("street", "city", "state", "postalCode", "country").mapNotNull { key ->
            addr[key]?.toString()?.takeIf { it.isNotBlank() }
        }
        return parts.joinToString(", ").takeIf { it.isNotBlank() }
    }

    fun parseStorefrontSocialMedia(row: Map<String, Any?>): Map<String, String> {
        @Suppress("UNCHECKED_CAST")
        val sm = row["socialMedia"] as? Map<String, Any?> ?: return emptyMap()
        val order = listOf(
            "website",
            "facebook",
            "twitter",
            "instagram",
            "linkedin",
            "whatsapp",
            "youtube",
            "tiktok",
        )
        val out = linkedMapOf<String, String>()
        for (k in order) {
            val v = sm[k]?.toString()?.trim()?.takeIf { it.isNotBlank() } ?: continue
            out[k.replaceFirstChar { if (it.isLowerCase()) it.titlecase(Locale.getDefault()) else it.toString() }] =
                normalizeStorefrontSocialUrl(k, v)
        }
        for ((k, vRaw) in sm) {
            // The unchecked cast does not guarantee String keys at runtime, so each key is
            // converted with toString.
            val key = k?.toString()?.trim() ?: continue
            if (key.isBlank()) continue
            if (order.any { it.equals(key, ignoreCase = true) }) continue
            val v = vRaw?.toString()?.trim()?.takeIf { it.isNotBlank() } ?: continue
            val label = key.replaceFirstChar { if (it.isLowerCase()) it.titlecase(Locale.getDefault()) else it.toString() }
            if (!out.containsKey(label)) {
                out[label] = normalizeStorefrontSocialUrl(key, v)
            }
        }
        return out
    }

    private fun normalizeStorefrontSocialUrl(key: String, value: String): String {
        if (value.startsWith("http://", true) || value.startsWith("https://", true)) return value
        return "https://$value"
    }

    /**
     * Auctions match only on their trimmed sellerId against either id. There is no userId or owner
     * fallback as there is for listings.
     */
    fun Auction.matchesStorefrontAuctionSeller(resolvedSellerId: String, effectiveSellerId: String): Boolean {
        val r = resolvedSellerId.trim()
        val e = effectiveSellerId.trim()
        val s = sellerId.trim()
        if (r.isNotBlank() && s == r) return true
        return e.isNotBlank() && s == e
    }
}
