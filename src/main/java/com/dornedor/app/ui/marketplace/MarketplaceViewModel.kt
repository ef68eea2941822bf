/*
 * Builds the marketplace screen's listing state and carries out the user's actions on listings.
 * `baseUiState` combines the repository's listing snapshot with the search, category, sort and
 * refresh inputs. On the Default dispatcher it keeps the listings that pass the marketplace
 * visibility check, derives the category chips, then filters and sorts. `uiState` then removes
 * listings from blocked sellers and attaches the verified-seller and saved-listing sets. Per-user
 * flows switch with `flatMapLatest` on each auth emission, so signing out drops them back to empty
 * or false defaults. Action methods check the signed-in uid, launch in `viewModelScope` and report
 * their outcome as text through `userMessages`.
 */
package com.dornedor.app.ui.marketplace

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dornedor.app.data.local.DataStorePrefs
import com.dornedor.app.data.remote.firebase.FirebaseAuthDataSource
import com.dornedor.app.data.repository.LikesRepository
import com.dornedor.app.data.repository.ListingRepository
import com.dornedor.app.data.repository.ModerationRepository
import com.dornedor.app.data.repository.OfferRepository
import com.dornedor.app.data.repository.PurchaseRepository
import com.dornedor.app.data.repository.UserRepository
import com.dornedor.app.domain.model.Listing
import com.dornedor.app.domain.model.ReportReason
import com.dornedor.app.domain.model.ReportTargetType
import com.dornedor.app.domain.model.sellerLineForThumbnail
import dagger.hilt.android.lifecycle.HiltViewModel
import java.time.DateTimeException
import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.time.format.DateTimeParseException
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

@HiltViewModel
class MarketplaceViewModel
@Inject
constructor(
    val listingRepository: ListingRepository,
    val moderationRepository: ModerationRepository,
    val userRepository: UserRepository,
    val likesRepository: LikesRepository,
    val purchaseRepository: PurchaseRepository,
    val offerRepository: OfferRepository,
    val dataStorePrefs: DataStorePrefs,
    private val auth: FirebaseAuthDataSource,
) : ViewModel() {

    // Holds the raw text as typed; it is trimmed and lowercased only inside the filter, so the UI
    // gets back exactly what the user entered.
    private val searchQuery = MutableStateFlow("")
    // "All" is the sentinel that `baseUiState` compares literally to skip category filtering, and
    // it is also the first chip it builds.
    private val selectedCategory = MutableStateFlow("All")
    private val sortOption = MutableStateFlow(MarketplaceSortOption.RECENT)
    private val isRefreshing = MutableStateFlow(false)
    val currentUserId: StateFlow<String> =
        auth.authStateFlow()
            .map { user -> user?.uid ?: "" }
            .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), "")
    // `getUserProfile` runs once per auth emission and its result is wrapped in `flowOf`, so a
    // later role change is not picked up until auth emits again. `takeDownListing` reads `.value`
    // here, which stays `false` until something collects this flow.
    val canModerateContent: StateFlow<Boolean> = auth.authStateFlow().flatMapLatest { user ->
        val userId = user?.uid.orEmpty()
        if (userId.isBlank()) {
            flowOf(false)
        } else {
            val actor = userRepository.getUserProfile(userId)
            flowOf(hasModerationPermission(actor))
        }
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), false)
    // Live set of uids that the signed-in user has blocked; when signed out it is empty, so
    // `uiState` hides nothing.
    private val blockedUserIds: StateFlow<Set<String>> = auth.authStateFlow().flatMapLatest { user ->
        val userId = user?.uid.orEmpty()
        if (userId.isBlank()) {
            flowOf(emptySet())
        } else {
            moderationRepository.observeBlockedUsers(userId)
        }
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptySet())
    // Shared across all users rather than keyed by uid, so it ignores auth changes.
    private val verifiedSellerIds: StateFlow<Set<String>> =
        userRepository
            .observeVerifiedSellerIds()
            .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptySet())

    // `toggleSave` reads this set's current value to decide which message to show.
    private val savedListingIds: StateFlow<Set<String>> =
        auth.authStateFlow()
            .flatMapLatest { user ->
                val userId = user?.uid.orEmpty()
                if (userId.isBlank()) flowOf(emptySet())
                else likesRepository.observeSavedListingIds(userId)
            }
            .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptySet())

    // With no replay, messages emitted while nothing collects are lost. The 8-slot buffer lets
    // `tryEmit` succeed while a collector lags; once the buffer is full, `tryEmit` returns false
    // and the message is dropped.
    private val _userMessages = MutableSharedFlow<String>(extraBufferCapacity = 8)
    val userMessages: SharedFlow<String> = _userMessages.asSharedFlow()

    // Its value is ignored by `activationState`; bumping it only forces the combine below to
    // recompute after a dismiss.
    val dismissTick = MutableStateFlow(0)

    val activationState: StateFlow<MarketplaceActivationState> =
        auth.authStateFlow()
            .flatMapLatest { firebaseUser ->
                val uid = firebaseUser?.uid?.takeIf { it.isNotBlank() }
                if (uid == null) {
                    flowOf(MarketplaceActivationState())
                } else {
                    combine(
                        dataStorePrefs.observeActivationChecklistDismissCount(uid),
                        dismissTick,
                    ) { dismissCount, _ ->
                        val checklist = buildActivationChecklistState(firebaseUser, dismissCount)
                        MarketplaceActivationState(
                            isNewUser = !checklist.isExpert,
                            dismissed = !checklist.canDismissChecklist,
                        )
                    }
                }
            }
            .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), MarketplaceActivationState())

    // Silently does nothing when no user is signed in.
    fun dismissActivationChecklist() {
        val uid = auth.currentUser?.uid?.takeIf { it.isNotBlank() } ?: return
        viewModelScope.launch {
            // The persisted count is incremented first, so the tick below triggers a recompute
            // that reads the updated count.
            dataStorePrefs.incrementActivationChecklistDismissCount(uid)
            dismissTick.value = dismissTick.value + 1
        }
    }

    // A sign-in check happens synchronously before any coroutine, so a signed-out tap gets an
    // immediate message.
    fun reportListing(listing: Listing, reason: ReportReason, details: String) {
        val reporterId = auth.currentUser?.uid?.takeIf { it.isNotBlank() } ?: run {
            _userMessages.tryEmit("Sign in to report.")
            return
        }
        viewModelScope.launch {
            // Any thrown exception becomes an empty id, so a failure and a blank returned id both
            // produce the retry message.
            val id = runCatching {
                // The listing id stands in for a blank title in the report context text.
                val title = listing.title.ifBlank { listing.id }
                moderationRepository.submitReport(
                    reporterId = reporterId,
                    targetType = ReportTargetType.LISTING,
                    targetId = listing.id,
                    reportedUserId = listing.ownerSellerUid(),
                    reason = reason,
                    details = details,
                    context = "Listing: $title",
                )
            }.getOrDefault("")
            _userMessages.tryEmit(
                if (id.isNotBlank()) "Thanks — we'll review this listing."
                else "Couldn't submit report. Try again.",
            )
        }
    }

    fun blockSeller(listing: Listing) {
        val uid = auth.currentUser?.uid?.takeIf { it.isNotBlank() } ?: run {
            _userMessages.tryEmit("Sign in to block.")
            return
        }
        // Blocking is skipped without a message when the listing has no owner uid or belongs to
        // the current user.
        val blocked = listing.ownerSellerUid()
        if (blocked.isBlank() || blocked == uid) return
        viewModelScope.launch {
            // Only success versus exception matters here; the return value of `blockUser` is not
            // used.
            val ok = runCatching { moderationRepository.blockUser(uid, blocked) }.isSuccess
            _userMessages.tryEmit(
                if (ok) {
                    "Blocked ${sellerLineForThumbnail(listing, "this seller")}. Their listings are hidden."
                } else {
                    "Couldn't block. Try again."
                },
            )
        }
    }

    /** Takes a listing down from the marketplace; moderators only. */
    fun takeDownListing(listing: Listing) {
        // The blank-id check comes before the permission check, so an id-less listing produces no
        // message at all.
        if (listing.id.isBlank()) return
        if (!canModerateContent.value) {
            _userMessages.tryEmit("Not authorized to remove listings.")
            return
        }
        viewModelScope.launch {
            val ok = runCatching {
                listingRepository.takeDownListing(
                    id = listing.id,
                    reason = "Removed from marketplace grid",
                )
            }.isSuccess
            _userMessages.tryEmit(
                if (ok) "Listing removed from marketplace." else "Couldn't remove listing. Try again.",
            )
        }
    }

    fun toggleSave(listing: Listing) {
        val uid = auth.currentUser?.uid?.takeIf { it.isNotBlank() } ?: run {
            _userMessages.tryEmit("Sign in to save.")
            return
        }
        if (listing.id.isBlank()) return
        // Captured before launching, so the message matches the state the user saw when tapping.
        // `toggleLike` flips that state, e.g. a saved id leads to "Removed from saved."
        val wasSaved = savedListingIds.value.contains(listing.id)
        viewModelScope.launch {
            val ok = runCatching { likesRepository.toggleLike(uid, listing.id, "listing") }.isSuccess
            if (ok) {
                _userMessages.tryEmit(if (wasSaved) "Removed from saved." else "Saved.")
            } else {
                _userMessages.tryEmit("Couldn't update saved. Try again.")
            }
        }
    }

    // Each change to the snapshot or to any of the four inputs reruns the whole pipeline:
    // visibility, categories, category filter, search, then sort. The `flowOn` moves this work off
    // the main thread.
    private val baseUiState: StateFlow<MarketplaceUiState> =
        combine(
            listingRepository.observeListingsSnapshot(),
            searchQuery,
            selectedCategory,
            sortOption,
            isRefreshing,
        ) { snapshot, query, category, sort, refreshing ->
            val listings = snapshot.listings
            val visible = listings.filter { it.visibleInMarketplaceLikeWeb() }
            // Category names are trimmed, blanks are dropped, and duplicates are removed
            // case-insensitively, keeping the first spelling seen. Example: "Shoes", "shoes ",
            // "Bags" gives ["All", "Bags", "Shoes"]. With no categories at all, the fixed
            // `MarketplaceCategories.options` list is used instead.
            val availableCategories =
                visible
                    .asSequence()
                    .map { it.category.trim() }
                    .filter { it.isNotBlank() }
                    .distinctBy { it.lowercase(Locale.ROOT) }
                    .sortedBy { it.lowercase(Locale.ROOT) }
                    .toList()
                    .let { categories ->
                        if (categories.isEmpty()) MarketplaceCategories.options
                        else listOf("All") + categories
                    }
            val categoryFiltered =
                if (category == "All") visible
                else
                    visible.filter { listing ->
                        val needle = category.trim()
                        // A chip matches either the category or the subcategory, ignoring case and
                        // surrounding spaces.
                        listing.category.trim().equals(needle, ignoreCase = true) ||
                            listing.subcategory.trim().equals(needle, ignoreCase = true)
                    }
            // The query is compared as a lowercase substring of title, description, seller name,
            // raw location and the location sort key.
            val normalizedQuery = query.trim().lowercase(Locale.ROOT)
            val searched =
                if (normalizedQuery.isEmpty()) categoryFiltered
                else
                    categoryFiltered.filter { listing ->
                        listing.title.lowercase(Locale.ROOT).contains(normalizedQuery) ||
                            listing.description.lowercase(Locale.ROOT).contains(normalizedQuery) ||
                            listing.sellerName.lowercase(Locale.ROOT).contains(normalizedQuery) ||
                            listing.location.lowercase(Locale.ROOT).contains(normalizedQuery) ||
                            sortLocationKey(listing).lowercase(Locale.ROOT).contains(normalizedQuery)
                    }
            val sorted =
                when (sort) {
                    MarketplaceSortOption.RECENT -> {
                        // Newest first. Listings whose timestamps parse to 0 sort after every
                        // positive timestamp.
                        searched.sortedByDescending { recencyMillisForSort(it) }
                    }
                    // Cheapest first; equal prices fall back to newest first.
                    MarketplaceSortOption.PRICE -> {
                        searched.sortedWith(
                            compareBy<Listing> { it.price }
                                .thenByDescending { recencyMillisForSort(it) },
                        )
                    }
                    // The boolean key puts non-blank locations first (false sorts before true),
                    // then orders them alphabetically by key, with ties broken by recency.
                    MarketplaceSortOption.LOCATION -> {
                        searched.sortedWith(
                            compareBy<Listing>(
                                { sortLocationKey(it).isBlank() },
                                { sortLocationKey(it) },
                            )
                                .thenByDescending { recencyMillisForSort(it) },
                        )
                    }
                    // Titles that are blank after trimming go last; the rest sort
                    // case-insensitively A–Z.
                    MarketplaceSortOption.TITLE_AZ -> {
                        searched.sortedWith(
                            compareBy<Listing>(
                                { it.title.trim().isBlank() },
                                { it.title.trim().lowercase(Locale.ROOT) },
                            )
                                .thenByDescending { recencyMillisForSort(it) },
                        )
                    }
                }
            // `parsedListingCount` counts every parsed listing and `publicListingCount` the
            // visible ones. Both are taken before the category and search filters.
            MarketplaceUiState(
                listings = sorted,
                searchQuery = query,
                selectedCategory = category,
                sortOption = sort,
                availableCategories = availableCategories,
                isLoading = false,
                isRefreshing = refreshing,
                snapshotListenFailed = snapshot.snapshotListenFailed,
                firebaseChildCount = snapshot.firebaseChildCount,
                parsedListingCount = listings.size,
                publicListingCount = visible.size,
            )
        }.flowOn(Dispatchers.Default)
            .stateIn(
                scope = viewModelScope,
                started = SharingStarted.WhileSubscribed(5_000),
                initialValue = MarketplaceUiState(isLoading = true),
            )

    // Blocking is applied here rather than in `baseUiState`, so a change to the block list filters
    // the already-sorted list without re-sorting it. Both declarations must stay below the flows
    // they read, because property initializers run top to bottom.
    val uiState: StateFlow<MarketplaceUiState> =
        combine(baseUiState, blockedUserIds, verifiedSellerIds, savedListingIds) { base, blocked, verified, saved ->
            base.copy(
                listings = base.listings.filter {
                    // Listings without an owner uid are always kept, because they cannot be
                    // matched to a blocked user.
                    it.ownerSellerUid().isBlank() || !blocked.contains(it.ownerSellerUid())
                },
                verifiedSellerIds = verified,
                savedListingIds = saved,
            )
        }.stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(5_000),
            initialValue = MarketplaceUiState(isLoading = true),
        )

    fun onSearchChange(value: String) {
        searchQuery.value = value
    }

    fun onCategorySelected(category: String) {
        selectedCategory.value = category
    }

    fun onSortSelected(option: MarketplaceSortOption) {
        sortOption.value = option
    }

    fun refresh() {
        viewModelScope.launch {
            // The flag is cleared after `pingListings` returns, whether the ping succeeded or not.
            isRefreshing.value = true
            val ok = listingRepository.pingListings()
            if (!ok) {
                _userMessages.tryEmit("Couldn't refresh. Check your connection and try again.")
            }
            isRefreshing.value = false
        }
    }

    /**
     * Epoch ms for marketplace "recent" sort.
     * Prefers [Listing.createdAt]; falls back to [Listing.updatedAt]. Supports epoch ms/s, [Instant.parse],
     * and [java.time.LocalDateTime.parse] with `T`; digit-stripped fallback is last resort.
     */
    fun recencyMillisForSort(listing: Listing): Long {
        // `createdAt` is used when it parses to a positive value; otherwise `updatedAt` decides,
        // and 0 means neither could be read.
        val c = parseListingTimestampMillis(listing.createdAt)
        if (c > 0L) return c
        return parseListingTimestampMillis(listing.updatedAt)
    }

    private fun parseListingTimestampMillis(raw: String): Long {
        val s = raw.trim()
        if (s.isEmpty()) return 0L
        // Whole numbers go through seconds/millis normalization, e.g. "1700000000" becomes
        // 1700000000000.
        s.toLongOrNull()?.let { n -> return normalizeEpochMillis(n) }
        // Decimal strings such as "1.7E9" are truncated to a Long and normalized; NaN and infinity
        // fall through to the next attempt.
        s.toDoubleOrNull()
            ?.takeIf { !it.isNaN() && !it.isInfinite() }
            ?.let { d -> return normalizeEpochMillis(d.toLong()) }
        try {
            // This matches only instants that carry an offset or a Z suffix; other text falls
            // through to the next attempt.
            return Instant.parse(s).toEpochMilli()
        } catch (_: DateTimeParseException) {
        } catch (_: DateTimeException) {
        }
        try {
            // A date-time with a 'T' and no zone is read as UTC.
            return LocalDateTime.parse(s, DateTimeFormatter.ISO_LOCAL_DATE_TIME)
                .atOffset(ZoneOffset.UTC)
                .toInstant()
                .toEpochMilli()
        } catch (_: DateTimeParseException) {
        } catch (_: DateTimeException) {
        }
        // This is the last resort: all digits are joined, e.g. "ts:1700000000" gives 1700000000
        // seconds. Taking at most 18 digits keeps the number below Long.MAX_VALUE, which has 19
        // digits.
        val digits = s.filter { it.isDigit() }.take(18)
        return digits.toLongOrNull()?.let { normalizeEpochMillis(it) } ?: 0L
    }

    /** Positive values below 10^10 are taken as epoch seconds and converted to epoch millis. */
    private fun normalizeEpochMillis(value: Long): Long =
        when {
            // Zero and negative values pass through unchanged, so 0 still signals an unreadable
            // timestamp to `recencyMillisForSort`.
            value <= 0L -> value
            // Example: 1_700_000_000 is below 10^10, so it becomes 1_700_000_000_000;
            // 1_700_000_000_000 is returned as is.
            value < 10_000_000_000L -> value * 1_000L
            else -> value
        }
}
