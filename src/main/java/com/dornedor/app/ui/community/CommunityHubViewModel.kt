/*
 * Backs the community screen with two post feeds and the actions taken on them. Every per-user
 * stream is driven by auth state: when the uid changes, transformLatest cancels the previous
 * user's blocked, liked, followed or following stream and starts a new one, or emits an empty
 * value when signed out. Both feeds drop blocked sellers and go through a like-count overlay. The
 * For you feed also backfills missing author fields through ensureAuthorResolved, lookupAuthor and
 * two caches, and re-emits when resolvedAuthors changes. Like and follow taps write an override
 * first so the exposed sets flip at once, then remove it when the write ends; outcomes reach the
 * UI as strings on userMessages or through onResult callbacks.
 */
package com.dornedor.app.ui.community

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dornedor.app.data.remote.firebase.FirebaseAuthDataSource
import com.dornedor.app.data.repository.FollowRepository
import com.dornedor.app.data.repository.FollowingFeedAuthor
import com.dornedor.app.data.repository.ModerationRepository
import com.dornedor.app.data.repository.StorefrontFeedPost
import com.dornedor.app.data.repository.StorefrontPostComment
import com.dornedor.app.data.repository.StorefrontPostRepository
import com.dornedor.app.data.repository.StorefrontRepository
import com.dornedor.app.data.repository.UserRepository
import com.dornedor.app.domain.model.ReportReason
import com.dornedor.app.domain.model.ReportTargetType
import com.dornedor.app.domain.model.isKycVerified
import dagger.hilt.android.lifecycle.HiltViewModel
import java.util.concurrent.ConcurrentHashMap
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Community feed: **For you** and **Following** posts, plus likes, follows, comments,
 * reports and blocking.
 *
 * App-wide reads/writes: [StorefrontPostRepository], [FollowRepository], [StorefrontRepository].
 */
@HiltViewModel
class CommunityHubViewModel @Inject constructor(
    val postRepository: StorefrontPostRepository,
    val followRepository: FollowRepository,
    private val storefrontRepository: StorefrontRepository,
    private val userRepository: UserRepository,
    val moderationRepository: ModerationRepository,
    private val auth: FirebaseAuthDataSource,
) : ViewModel() {

    /**
     * Sellers the signed-in user has blocked, or empty while signed out or when the uid is blank.
     * WhileSubscribed(5_000) keeps the upstream running for five seconds after the last collector
     * leaves, so a brief gap such as a configuration change does not restart it.
     */
    val blockedUserIds: StateFlow<Set<String>> =
        auth.authStateFlow()
            .transformLatest { user ->
                val uid = user?.uid?.takeUnless { it.isBlank() }
                if (uid == null) emit(emptySet())
                else emitAll(moderationRepository.observeBlocked(uid))
            }
            .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptySet())

    /**
     * Signed out maps to an empty string rather than null, and the empty string is also the value
     * before auth first emits.
     */
    val currentUserId: StateFlow<String> =
        auth.authStateFlow()
            .map { it?.uid.orEmpty() }
            .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), "")

    /**
     * With extraBufferCapacity 8, tryEmit can hold up to eight messages for slow collectors
     * without suspending. With no collector at all, the message is not kept, because there is no
     * replay.
     */
    val _userMessages = MutableSharedFlow<String>(extraBufferCapacity = 8)
    val userMessages: SharedFlow<String> = _userMessages.asSharedFlow()

    /**
     * Reads the current user directly rather than currentUserId, so it gives an answer even before
     * that flow's first emission.
     */
    fun isSignedIn(): Boolean = !auth.currentUser?.uid.isNullOrBlank()

    /**
     * Optimistic like/follow overrides, layered over the observed state while a write
     * is pending. Once the write resolves the override is dropped and the
     * server-observed state takes over.
     */
    private val likeOverrides = MutableStateFlow<Map<String, Boolean>>(emptyMap())
    /**
     * Maps a sellerId to the intended follow state. toggleFollow adds the entry before its write
     * and removes it when the write ends, whether it succeeds or fails.
     */
    val followOverrides = MutableStateFlow<Map<String, Boolean>>(emptyMap())

    /**
     * Liked post ids for the current uid. The repository stream restarts whenever the signed-in
     * uid changes.
     */
    private val observedLikedPostIds: StateFlow<Set<String>> =
        auth.authStateFlow()
            .transformLatest { user ->
                val uid = user?.uid?.takeUnless { it.isBlank() }
                if (uid == null) {
                    emit(emptySet())
                } else {
                    emitAll(postRepository.observeLikedPostIds(uid))
                }
            }
            .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000L), emptySet())

    /**
     * Starts as null rather than an empty map, so the overlay receives null until the repository's
     * first count map arrives.
     */
    private val observedLikeCounts: StateFlow<Map<String, Int>?> =
        postRepository.observeLikeCounts()
            .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000L), null)

    /**
     * Uses the same auth-driven restart as observedLikedPostIds, here over the seller ids the user
     * follows.
     */
    private val observedFollowedSellerIds: StateFlow<Set<String>> =
        auth.authStateFlow()
            .transformLatest { user ->
                val uid = user?.uid?.takeUnless { it.isBlank() }
                if (uid == null) {
                    emit(emptySet())
                } else {
                    emitAll(followRepository.observeFollowingSellerIds(uid))
                }
            }
            .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000L), emptySet())

    /**
     * The liked set that the UI sees: observed ids merged with pending like overrides, recomputed
     * whenever either one changes. togglePostLike reads this value to pick the intended state.
     */
    val likedPostIds: StateFlow<Set<String>> =
        combine(observedLikedPostIds, likeOverrides) { observed, overrides ->
            applyMembershipOverrides(observed, overrides)
        }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000L), emptySet())

    /**
     * The followed set that the UI sees, built the same way from follow overrides; toggleFollow
     * reads it to decide between follow and unfollow.
     */
    val followedSellerIds: StateFlow<Set<String>> =
        combine(observedFollowedSellerIds, followOverrides) { observed, overrides ->
            applyMembershipOverrides(observed, overrides)
        }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000L), emptySet())

    /**
     * Per-seller author identity (avatar / name / storefront slug / verified mark)
     * cache. Keyed by `sellerId`. Filled by [lookupAuthor].
     */
    private val authorCache = ConcurrentHashMap<String, FollowingFeedAuthor>()

    /**
     * Author identities resolved at runtime. Used to fill in seller identity on
     * posts whose stored fields are blank. Keyed by `sellerId`.
     */
    private val resolvedAuthors = MutableStateFlow<Map<String, FollowingFeedAuthor>>(emptyMap())

    /** Sellers we've already kicked off an author fetch for, so we don't re-fire. */
    private val authorLookupsInFlight = ConcurrentHashMap<String, Boolean>()

    /**
     * The For you feed takes every post from observeFeed, drops blocked sellers, backfills author
     * fields from resolvedAuthors and then overlays like counts. A new value from any of the four
     * sources rebuilds the whole list. Mapping a post whose author is not yet resolved also starts
     * a lookup as a side effect.
     */
    val forYouPosts: StateFlow<List<StorefrontFeedPost>> =
        combine(
            postRepository.observeFeed(),
            resolvedAuthors,
            blockedUserIds,
        ) { allPosts, authors, blocked ->
            allPosts
                .filterNot { it.sellerId in blocked }
                .map { post ->
                    // Backfill author identity for fields the stored post leaves
                    // blank; the verified mark always comes from the resolved author.
                    val sellerId = post.sellerId
                    // A post without a seller id has nothing to look up, so it passes through
                    // unchanged and starts no lookup.
                    if (sellerId.isBlank()) return@map post
                    val resolved = authors[sellerId]
                    if (resolved == null) {
                        // Author map hasn't caught up yet — kick off the lazy fill
                        // and emit the post as-is. The next combine pass with the
                        // resolved author will fan out a fresh post value.
                        ensureAuthorResolved(sellerId)
                        post
                    } else {
                        // A stored non-blank value beats the resolved one. For example, a stored
                        // name "" with a resolved name "Bakery" gives "Bakery", while a stored
                        // "Bakery" is kept even if the resolved name differs.
                        post.copy(
                            sellerName = post.sellerName?.takeIf { it.isNotBlank() }
                                ?: resolved.sellerName,
                            sellerPhotoUrl = post.sellerPhotoUrl?.takeIf { it.isNotBlank() }
                                ?: resolved.sellerPhotoUrl,
                            storefrontSlug = post.storefrontSlug?.takeIf { it.isNotBlank() }
                                ?: resolved.storefrontSlug,
                            sellerVerified = resolved.isVerified,
                        )
                    }
                }
        }.combine(observedLikeCounts) { posts, counts ->
            applyLikeCountOverlay(posts, counts)
        }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000L), emptyList())

    /**
     * The Following feed is empty while signed out. Otherwise it is the list built from
     * observeFollowing(uid) through CommunityHubViewModelFollowingFlatMap, then filtered by
     * blocked sellers and overlaid with like counts, as the For you feed is.
     */
    val followingPosts: StateFlow<List<StorefrontFeedPost>> =
        auth.authStateFlow()
            .transformLatest { user ->
                val uid = user?.uid?.takeUnless { it.isBlank() }
                if (uid == null) {
                    emit(emptyList())
                } else {
                    // The inner transformLatest cancels the previous computation each time the
                    // followed list emits, so only the latest follow list feeds the output.
                    emitAll(followRepository.observeFollowing(uid).transformLatest(CommunityHubViewModelFollowingFlatMap(this@CommunityHubViewModel, uid)))
                }
            }
            .combine(blockedUserIds) { posts, blocked ->
                posts.filterNot { it.sellerId in blocked }
            }
            .combine(observedLikeCounts) { posts, counts ->
                applyLikeCountOverlay(posts, counts)
            }
            .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000L), emptyList())

    /**
     * Triggers a one-shot fetch of [FollowingFeedAuthor] for [sellerId] if we don't
     * have it cached and aren't already fetching it. Updates [resolvedAuthors];
     * downstream `combine`s re-emit and the feed picks up the backfilled identity.
     */
    private fun ensureAuthorResolved(sellerId: String) {
        // A cached entry means lookupAuthor has already finished for this seller, so no new fetch
        // is started.
        if (authorCache.containsKey(sellerId)) return
        // putIfAbsent is atomic, so when several combine passes ask for the same seller at once,
        // only the first one launches a fetch.
        if (authorLookupsInFlight.putIfAbsent(sellerId, true) != null) return
        viewModelScope.launch {
            try {
                // lookupAuthor returns null instead of throwing when a lookup fails, and a null
                // result leaves resolvedAuthors unchanged.
                val resolved = lookupAuthor(sellerId)
                if (resolved != null) {
                    val current = resolvedAuthors.value
                    // Assigning a new map instead of mutating the old one makes the StateFlow
                    // emit, which re-runs the For you combine with the new author.
                    resolvedAuthors.value = current + (sellerId to resolved)
                }
            } finally {
                // Clearing the in-flight mark in finally, even on cancellation, lets a later pass
                // ask again for a seller whose lookup returned null.
                authorLookupsInFlight.remove(sellerId)
            }
        }
    }

    /**
     * Best-effort author lookup. Sources are queried in turn and the first
     * non-blank field wins:
     *
     *   Name:
     *     1. public seller profile `displayName`
     *     2. storefront `storeName`
     *     3. user profile `displayName`
     *   Photo:
     *     1. public seller profile `photoUrl`
     *     2. public seller profile `photoURL`
     *     3. storefront `logoUrl`
     *     4. storefront `photoUrl`
     *     5. user profile `photoUrl`
     *   Slug:
     *     1. storefront `username`
     *     2. public seller profile `storefrontUsername`
     *   Verified: KYC status of the user profile.
     *
     * Returns null when the public profile or storefront lookup fails.
     */
    suspend fun lookupAuthor(sellerId: String): FollowingFeedAuthor? {
        // A cache hit skips all three remote reads.
        authorCache[sellerId]?.let { return it }
        return try {
            val publicProfile = storefrontRepository.getPublicSellerProfile(sellerId)
            val storefront = storefrontRepository.getStorefront(sellerId)
            // The user profile read is optional: if it fails, the result is null, which only
            // removes the fallbacks and the verified mark that depend on it.
            val userProfile = runCatching { userRepository.getUser(sellerId) }.getOrNull()

            val resolvedName = firstNonBlank(
                publicProfile?.get("displayName")?.toString(),
                storefront?.get("storeName")?.toString(),
                userProfile?.displayName,
            )
            val resolvedPhoto = firstNonBlank(
                publicProfile?.get("photoUrl")?.toString(),
                publicProfile?.get("photoURL")?.toString(),
                storefront?.get("logoUrl")?.toString(),
                storefront?.get("photoUrl")?.toString(),
                userProfile?.photoUrl,
            )
            val resolvedSlug = firstNonBlank(
                storefront?.get("username")?.toString(),
                publicProfile?.get("storefrontUsername")?.toString(),
            )
            // The == true comparison turns a null profile into false, so a seller whose profile
            // could not be read shows as unverified.
            val resolvedVerified = userProfile?.let { isKycVerified(it) } == true

            val author = FollowingFeedAuthor(
                sellerName = resolvedName,
                sellerPhotoUrl = resolvedPhoto,
                storefrontSlug = resolvedSlug,
                isVerified = resolvedVerified,
            )
            // Only a completed result is cached. When an exception skips this line, the next call
            // tries the remote reads again.
            authorCache[sellerId] = author
            author
        } catch (_: Exception) {
            null
        }
    }

    /** Returns the first non-null, non-blank [candidates] entry, trimmed, or null. */
    private fun firstNonBlank(vararg candidates: String?): String? =
        candidates.firstNotNullOfOrNull { candidate ->
            candidate?.takeIf { it.isNotBlank() }?.trim()
        }

    /**
     * Signed-out users and posts missing either id are ignored silently, with no message.
     */
    fun togglePostLike(post: StorefrontFeedPost) {
        val uid = auth.currentUser?.uid?.takeUnless { it.isBlank() } ?: return
        if (post.sellerId.isBlank() || post.postId.isBlank()) return

        // Reads likedPostIds, which already includes pending overrides. A second tap before the
        // first write ends therefore flips the override back instead of repeating the same intent.
        val currentlyLiked = post.postId in likedPostIds.value
        val intendedLiked = !currentlyLiked

        // Write optimistically for instant UI feedback; failures surface via _userMessages.
        likeOverrides.update { it + (post.postId to intendedLiked) }

        // The override is removed on success and on failure alike, and the displayed state then
        // falls back to what the repository reports.
        viewModelScope.launch {
            try {
                postRepository.toggleLike(post.sellerId, post.postId, uid)
                // Write succeeded — let the server-observed state take over.
                likeOverrides.update { it - post.postId }
            } catch (_: Exception) {
                likeOverrides.update { it - post.postId }
                // intendedLiked picks the wording: true means the failed action was a like.
                _userMessages.tryEmit(
                    if (intendedLiked) {
                        "Couldn't like that post. Check your connection and try again."
                    } else {
                        "Couldn't remove your like. Check your connection and try again."
                    },
                )
            }
        }
    }

    fun toggleFollow(sellerId: String) {
        val uid = auth.currentUser?.uid?.takeUnless { it.isBlank() } ?: return
        // Following yourself is refused before any override is written.
        if (sellerId.isBlank() || sellerId == uid) return

        // Includes pending overrides, so a repeated tap reverses the intent in the same way as for
        // likes.
        val currentlyFollowing = sellerId in followedSellerIds.value
        val intendedFollowing = !currentlyFollowing

        // Write optimistically for instant UI feedback; failures surface via _userMessages.
        followOverrides.update { it + (sellerId to intendedFollowing) }

        viewModelScope.launch {
            try {
                // The intent fixed before launch decides between follow and unfollow. Likes, by
                // contrast, use a single toggle call.
                if (intendedFollowing) {
                    followRepository.follow(uid, sellerId)
                } else {
                    followRepository.unfollow(uid, sellerId)
                }
                // Write succeeded — let the server-observed state take over.
                followOverrides.update { it - sellerId }
            } catch (_: Exception) {
                followOverrides.update { it - sellerId }
                _userMessages.tryEmit(
                    if (intendedFollowing) {
                        "Couldn't follow this seller. Check your connection and try again."
                    } else {
                        "Couldn't unfollow this seller. Check your connection and try again."
                    },
                )
            }
        }
    }

    // ---------- Moderation: reports + blocking ----------

    fun reportPost(post: StorefrontFeedPost, reason: ReportReason, details: String) {
        // Unlike the toggles, a signed-out attempt here receives a message.
        val uid = auth.currentUser?.uid?.takeUnless { it.isBlank() }
        if (uid == null) {
            _userMessages.tryEmit("Sign in to report.")
            return
        }
        viewModelScope.launch {
            // Falls back to sellerId when sellerName is null or blank. For example, sellerName ""
            // with sellerId "s1" gives "Community post by s1".
            val context = "Community post by " + (post.sellerName?.ifBlank { post.sellerId } ?: post.sellerId)
            // runCatching turns any failure into null, and a blank returned id is also treated as
            // a failure in the message below.
            val reportId = runCatching {
                moderationRepository.submitReport(
                    reporterId = uid,
                    targetType = ReportTargetType.FEED_POST,
                    targetId = post.postId,
                    reportedUserId = post.sellerId,
                    reason = reason,
                    details = details,
                    context = context,
                )
            }.getOrNull()
            _userMessages.tryEmit(
                if (!reportId.isNullOrBlank()) "Thanks — we'll review this post." else "Couldn't submit report. Try again.",
            )
        }
    }

    fun reportComment(comment: StorefrontPostComment, reason: ReportReason, details: String) {
        val uid = auth.currentUser?.uid?.takeUnless { it.isBlank() }
        if (uid == null) {
            _userMessages.tryEmit("Sign in to report.")
            return
        }
        viewModelScope.launch {
            // The reporter sees the commenter's userName, falling back to userId when the name is
            // blank.
            val processed = comment.userName.ifBlank { comment.userId }
            // The context names the post the comment belongs to, which the report target, the
            // comment id, does not carry.
            val context = "Comment by $processed on post ${comment.postId}"
            val reportId = runCatching {
                moderationRepository.submitReport(
                    reporterId = uid,
                    targetType = ReportTargetType.POST_COMMENT,
                    targetId = comment.commentId,
                    reportedUserId = comment.userId,
                    reason = reason,
                    details = details,
                    context = context,
                )
            }.getOrNull()
            _userMessages.tryEmit(
                if (!reportId.isNullOrBlank()) "Thanks — we'll review this comment." else "Couldn't submit report. Try again.",
            )
        }
    }

    /**
     * There is no optimistic update. The blocked set changes only when observeBlocked emits the
     * new block, and that emission then removes the seller's posts from both feeds.
     */
    fun blockUser(uid: String, name: String) {
        val me = auth.currentUser?.uid?.takeUnless { it.isBlank() }
        if (me == null) {
            _userMessages.tryEmit("Sign in to block.")
            return
        }
        // Blank ids and attempts to block yourself return quietly, and only after the sign-in
        // check.
        if (uid.isBlank() || uid == me) return
        viewModelScope.launch {
            // Only success or failure matters here; any value blockUser returns is not used.
            val ok = runCatching { moderationRepository.blockUser(me, uid) }.isSuccess
            _userMessages.tryEmit(
                if (ok) "Blocked ${name.ifBlank { "this member" }}. You won't see their content."
                else "Couldn't block. Try again.",
            )
        }
    }

    /** Remove an own post from the community feed. */
    fun deleteOwnCommunityPost(post: StorefrontFeedPost, onResult: (Boolean) -> Unit = {}) {
        // Only the author can delete a post: the post's sellerId must equal the signed-in uid.
        val uid = auth.currentUser?.uid.orEmpty()
        if (uid.isBlank() || post.sellerId != uid || post.postId.isBlank()) {
            // Rejected input calls onResult immediately; otherwise onResult is called from the
            // coroutine once the delete ends.
            onResult(false)
            return
        }
        viewModelScope.launch {
            try {
                // No message is emitted here, so the outcome reaches the caller only through
                // onResult.
                postRepository.deletePost(uid, post.postId)
                onResult(true)
            } catch (_: Exception) {
                onResult(false)
            }
        }
    }

    /** Publish a new community post from the Community tab composer. */
    fun createCommunityPost(text: String, onResult: (Boolean) -> Unit = {}) {
        val uid = auth.currentUser?.uid?.takeUnless { it.isBlank() }
        // Trimming happens before both the blank check and the write, so surrounding whitespace is
        // not stored.
        val body = text.trim()
        if (uid == null) {
            _userMessages.tryEmit("Sign in to post to the community.")
            onResult(false)
            return
        }
        if (body.isBlank()) {
            onResult(false)
            return
        }
        viewModelScope.launch {
            try {
                // A failed profile read is swallowed so the post can still go out with the Auth
                // identity.
                val user = runCatching { userRepository.getUser(uid) }.getOrNull()
                // Name order is profile displayName, then Auth displayName, then the literal
                // "Member". The photo has no literal default and may be null.
                val sellerName = user?.displayName?.takeIf { it.isNotBlank() }
                    ?: auth.currentUser?.displayName?.takeIf { it.isNotBlank() }
                    ?: "Member"
                val photoUrl = user?.photoUrl?.takeIf { it.isNotBlank() }
                    ?: auth.currentUser?.photoUrl?.toString()?.takeIf { it.isNotBlank() }
                postRepository.createCommunityPost(
                    authorUid = uid,
                    authorName = sellerName,
                    authorPhotoUrl = photoUrl,
                    text = body,
                )
                // The success message is emitted only after createCommunityPost returns without
                // throwing.
                _userMessages.tryEmit("Your post is live.")
                onResult(true)
            } catch (_: Exception) {
                _userMessages.tryEmit("Couldn't post. Check your connection and try again.")
                onResult(false)
            }
        }
    }

    /** Comments for one community post. */
    fun observeComments(postId: String): Flow<List<StorefrontPostComment>> =
        postRepository.observeComments(postId)

    /**
     * Adds a comment on a community (seller) post, authored with the signed-in user's
     * profile name and photo, falling back to the Auth identity and then "Member".
     */
    fun submitComment(post: StorefrontFeedPost, text: String, onResult: (Boolean) -> Unit = {}) {
        val uid = auth.currentUser?.uid?.takeUnless { it.isBlank() }
        // The text is checked for blank but passed on as given, without trimming.
        if (uid == null || text.isBlank() || post.sellerId.isBlank() || post.postId.isBlank()) {
            onResult(false); return
        }
        viewModelScope.launch {
            try {
                // getUser is not wrapped in runCatching here, so a failed profile read reaches the
                // catch and the comment is not sent.
                val author = userRepository.getUser(uid)
                val authorName = author?.displayName?.takeIf { it.isNotBlank() }
                    ?: auth.currentUser?.displayName?.takeIf { it.isNotBlank() }
                    ?: "Member"
                val authorPhoto = author?.photoUrl?.takeIf { it.isNotBlank() }
                    ?: auth.currentUser?.photoUrl?.toString()?.takeIf { it.isNotBlank() }
                // The comment is addressed by both the seller id and the post id; the text goes to
                // the repository as received.
                postRepository.addComment(post.sellerId, post.postId, uid, authorName, authorPhoto, text)
                onResult(true)
            } catch (_: Exception) {
                onResult(false)
            }
        }
    }
}
