/*
 * Builds the dashboard screen's single UI state by merging several per-user streams that all
 * restart from the Firebase auth state. Those streams are core marketplace stats, role flags,
 * transporter stats, unread chat count and profile-setup progress. Market-price tiles live in
 * separate private mutable flows filled by one-shot fetches and are merged last. Counter flows
 * (retrySignal, profileSetupDismissTick) are bumped to force a rebuild, because a StateFlow only
 * emits when its value changes. The public builder functions turn raw purchases, sales
 * transactions, auctions, shipments and notifications into sorted display rows. They share one
 * timestamp parser that falls back to the time held in the push key.
 */
package com.dornedor.app.ui.dashboard

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dornedor.app.BuildConfig
import com.dornedor.app.data.local.DataStorePrefs
import com.dornedor.app.data.remote.firebase.FirebaseAuthDataSource
import com.dornedor.app.data.repository.AuctionRepository
import com.dornedor.app.data.repository.ChatRepository
import com.dornedor.app.data.repository.CommodityPricesRepository
import com.dornedor.app.data.repository.CommodityRepository
import com.dornedor.app.data.repository.InAppNotification
import com.dornedor.app.data.repository.ListingRepository
import com.dornedor.app.data.repository.MarketPriceTile
import com.dornedor.app.data.repository.PurchaseRepository
import com.dornedor.app.data.repository.RtdbActivityRaw
import com.dornedor.app.data.repository.RtdbDashboardActivityRepository
import com.dornedor.app.data.repository.SalesTransactionRow
import com.dornedor.app.data.repository.TransportBidRepository
import com.dornedor.app.data.repository.TransportRequestRepository
import com.dornedor.app.data.repository.TransportTripRepository
import com.dornedor.app.data.repository.UserRepository
import com.dornedor.app.domain.model.Auction
import com.dornedor.app.domain.model.Purchase
import com.dornedor.app.domain.model.User
import com.dornedor.app.domain.model.canAccessLogisticsHub
import com.dornedor.app.domain.model.canAccessSellerTools
import com.dornedor.app.domain.model.UserRole
import com.dornedor.app.domain.model.hasAnyRole
import com.dornedor.app.ui.profile.ProfileSetupHomeState
import dagger.hilt.android.lifecycle.HiltViewModel
import java.text.NumberFormat
import java.time.Instant
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.OffsetDateTime
import java.time.ZoneOffset
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.util.Calendar
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/**
 * Hilt supplies every repository; most are public vals so helper functions outside this class can
 * reach them through the view model instance passed in below.
 */
@HiltViewModel
class DashboardViewModel @Inject constructor(
    val auth: FirebaseAuthDataSource,
    val listingRepository: ListingRepository,
    val purchaseRepository: PurchaseRepository,
    val commodityRepository: CommodityRepository,
    val auctionRepository: AuctionRepository,
    private val commodityPricesRepository: CommodityPricesRepository,
    val userRepository: UserRepository,
    val rtdbDashboardActivityRepository: RtdbDashboardActivityRepository,
    val dataStorePrefs: DataStorePrefs,
    val transportRequestRepository: TransportRequestRepository,
    val transportBidRepository: TransportBidRepository,
    val transportTripRepository: TransportTripRepository,
    private val chatRepository: ChatRepository,
) : ViewModel() {

    /**
     * Drives only the pull-to-refresh spinner; it is cleared on a fixed delay, not when data
     * arrives.
     */
    private val _isRefreshing = MutableStateFlow(false)
    val isRefreshing: StateFlow<Boolean> = _isRefreshing.asStateFlow()

    private val _marketPrices = MutableStateFlow<List<MarketPriceTile>>(emptyList())
    private val _marketPricesLoading = MutableStateFlow(false)
    private val _marketPricesError = MutableStateFlow<String?>(null)
    /**
     * Incrementing this counter re-runs the core stats pipeline; writing the same value again
     * would not emit, so callers always add one.
     */
    private val retrySignal = MutableStateFlow(0)
    /**
     * Any write that changes this value makes profileSetupState re-read the dismissed preference
     * and rebuild its state.
     */
    val profileSetupDismissTick = MutableStateFlow(0)

    /**
     * flatMapLatest drops the previous user's profile subscription on sign-out or account switch;
     * a signed-out user, a missing profile row or a stream error all give the all-false fallback.
     */
    private val roleState = auth.authStateFlow().flatMapLatest { firebaseUser ->
        if (firebaseUser == null) {
            flowOf(RoleState(isSeller = false, canAccessLogisticsHub = false))
        } else {
            val fallback = RoleState(isSeller = false, canAccessLogisticsHub = false)
            userRepository.userFlow(firebaseUser.uid).map { user ->
                if (user == null) {
                    fallback
                } else {
                    RoleState(
                        isSeller = user.canAccessSellerTools(),
                        canAccessLogisticsHub = user.canAccessLogisticsHub(),
                    )
                }
            }.catch { emit(fallback) }
        }
    }

    private val profileSetupState = auth.authStateFlow().flatMapLatest { firebaseUser ->
        if (firebaseUser == null) {
            flowOf(ProfileSetupHomeState())
        } else {
            combine(
                userRepository.userFlow(firebaseUser.uid),
                profileSetupDismissTick,
            ) { user, _ ->
                val uid = firebaseUser.uid
                // The preference is read with first() on each emission instead of being combined,
                // so only a profile change or a tick bump picks up a new dismissed value.
                val dismissed = dataStorePrefs.isProfileSetupChecklistDismissed(uid).first()
                profileSetupHomeStateFor(this@DashboardViewModel, user, dismissed)
            }
        }
    }

    private val transporterStats = auth.authStateFlow()
        .flatMapLatest { firebaseUser ->
            if (firebaseUser == null || !firebaseUser.isEmailVerified) {
                flowOf(TransporterDashboardStats())
            } else {
                flow<Any?> {
                    // The transform may emit values of any type; filterIsInstance passes on only
                    // the TransporterDashboardStats values.
                    with(TransporterStatsLatestTransform(this@DashboardViewModel)) { invoke(firebaseUser) }
                }.filterIsInstance<TransporterDashboardStats>()
            }
        }
        .catch { emit(TransporterDashboardStats()) }

    /**
     * Unread count is 0 for signed-out or unverified users and whenever the chat stream fails.
     */
    private val unreadMessagesFlow = auth.authStateFlow()
        .flatMapLatest { firebaseUser ->
            if (firebaseUser == null || !firebaseUser.isEmailVerified) {
                flowOf(0)
            } else {
                chatRepository.totalUnreadCountFlow(firebaseUser.uid)
            }
        }
        .catch { emit(0) }

    init {
        // Starts the first market-price fetch at construction, so tiles begin loading before the
        // screen asks; it only touches the flows declared above.
        refreshMarketPrices()
    }

    /**
     * Core marketplace stats (listings, purchases, auctions), rebuilt whenever the signed-in user
     * changes or a retry is requested; computed on [Dispatchers.Default].
     */
    private val coreUiState: Flow<DashboardUiState> = combine(
        auth.authStateFlow(),
        retrySignal,
        transform = ::coreUiStateUser,
    ).flatMapLatest { fu ->
        flow {
            // A signed-out user gets a finished, empty state instead of staying in loading.
            if (fu == null) {
                emit(DashboardUiState(isLoading = false))
            } else {
                emitDashboardFor(userRepository.getUser(fu.uid), fu.uid, fu, this@DashboardViewModel)
            }
        }
    }
        .flowOn(Dispatchers.Default)
        .catch { emitCoreUiStateError(it) }

    /**
     * Packs the three price flows into one value so uiState can merge them with a single two-way
     * combine.
     */
    private val marketPricesState = combine(
        _marketPrices,
        _marketPricesLoading,
        _marketPricesError,
    ) { prices, loading, err ->
        Triple(prices, loading, err)
    }

    /**
     * The inner five-way combine emits only after every source has emitted once; until then
     * subscribers see the loading initialValue. WhileSubscribed(5_000) keeps the upstream alive
     * five seconds after the last collector leaves, so a quick resubscribe reuses it.
     */
    val uiState: StateFlow<DashboardUiState> = combine(
        combine(
            coreUiState,
            roleState,
            transporterStats,
            unreadMessagesFlow,
            profileSetupState,
        ) { core, roles, transporter, unreadMessages, setup ->
            val hub = roles.isSeller && roles.canAccessLogisticsHub
            // The role, transporter, unread and setup fields from core are overwritten, so only
            // this combine decides their values.
            core.copy(
                isSellerRole = roles.isSeller,
                canAccessLogisticsHub = hub,
                transporter = transporter,
                profileSetup = setup,
                unreadMessages = unreadMessages,
            )
        },
        marketPricesState,
    ) { core, (prices, marketLoading, marketErr) ->
        core.copy(
            marketPrices = prices,
            marketPricesLoading = marketLoading,
            marketPricesError = marketErr,
        )
    }
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(5_000),
            initialValue = DashboardUiState(isLoading = true),
        )

    /**
     * Does nothing when no user is signed in or the uid is blank.
     */
    fun dismissProfileSetupChecklist() {
        val uid = auth.currentUser?.uid ?: return
        if (uid.isBlank()) return
        viewModelScope.launch {
            // The preference is written before the tick is bumped; bumping first would let
            // profileSetupState re-read the old, undismissed value.
            dataStorePrefs.setProfileSetupChecklistDismissed(uid, dismissed = true)
            profileSetupDismissTick.value++
        }
    }

    fun refreshProfileSetup() {
        viewModelScope.launch {
            // Reloads the Firebase user first, so the rebuilt setup state sees fresh account data
            // such as email verification.
            auth.reloadCurrentUser()
            profileSetupDismissTick.value++
        }
    }

    fun refreshMarketPrices() {
        viewModelScope.launch {
            _marketPricesLoading.value = true
            _marketPricesError.value = null
            // An empty successful result keeps the empty list but still sets an error message, so
            // the UI can tell "no data" from "still loading".
            runCatching { commodityPricesRepository.fetchDashboardTiles(limit = 6) }
                .onSuccess {
                    _marketPrices.value = it
                    if (it.isEmpty()) {
                        _marketPricesError.value = "Market prices unavailable right now"
                    }
                }
                .onFailure {
                    Log.w("DashboardViewModel", "market prices failed", it)
                    _marketPrices.value = emptyList()
                    _marketPricesError.value = "Couldn't load market prices"
                }
            // Runs after either outcome, because runCatching already absorbed any exception.
            _marketPricesLoading.value = false
        }
    }

    fun retry() {
        // Changing the signal recombines coreUiState, and flatMapLatest cancels any stats build
        // still in flight.
        retrySignal.value = retrySignal.value + 1
        refreshMarketPrices()
    }

    /** Pull-to-refresh: reloads marketplace stats + market prices. */
    fun onPullRefresh() {
        viewModelScope.launch {
            _isRefreshing.value = true
            retrySignal.value = retrySignal.value + 1
            refreshMarketPrices()
            // refreshMarketPrices launches its own coroutine, so this delay does not wait for
            // prices; it keeps the spinner visible for 400 ms at minimum.
            delay(400)
            _isRefreshing.value = false
        }
    }

    fun buildHeroHeadline(displayName: String): String {
        if (displayName.isBlank()) return "Welcome"
        // Uses the device's default time zone. For example, hour 13 gives "Good afternoon, Ann",
        // while hour 4 falls into else and gives "Good evening".
        val hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY)
        val timeOfDay = when (hour) {
            in 5..11 -> "Good morning"
            in 12..16 -> "Good afternoon"
            else -> "Good evening"
        }
        return "$timeOfDay, $displayName"
    }

    fun buildHeroSubtitle(
        orders: Int,
        listings: Int,
    ): String {
        // Active orders take priority over listing counts. For example, orders = 1 gives "You have
        // 1 active order", whatever the listings value is.
        if (orders > 0) {
            val plural = if (orders == 1) "order" else "orders"
            return "You have $orders active $plural — open Orders for details."
        }
        if (listings == 0) {
            return "Add your first listing or browse the marketplace to get started."
        }
        return "Your marketplace snapshot — listings, orders, and revenue at a glance."
    }

    /**
     * Merges five raw sources into one activity feed, each row filtered by role visibility and
     * given a sort key. The keys come from the first timestamp that parses; a row with none gets 0
     * and sinks to the bottom. The id prefixes st-, tx-, auc-, shp- and nfn- keep ids unique
     * across sources.
     */
    fun buildRtdbRecentActivity(
        uid: String?,
        profile: User?,
        raw: RtdbActivityRaw,
        transactions: List<Purchase>,
    ): List<DashboardActivityItem> {
        // A null profile makes both admin flags false, so every check below falls back to matching
        // the caller's uid.
        val isSuperAdmin = profile?.hasAnyRole(UserRole.SUPER_ADMIN) == true
        val isCompanyAdmin = profile?.hasAnyRole(UserRole.COMPANY_ADMIN) == true
        // A blank companyId becomes null, which makes a company admin pass the visibility checks
        // only like a regular user.
        val myCompanyId = profile?.companyId?.trim()?.takeIf { it.isNotEmpty() }
        val out = mutableListOf<DashboardActivityItem>()
        val txPurchaseCovered = mutableSetOf<String>()

        for (tx in raw.salesTransactions) {
            if (!isSalesTxVisible(tx, uid, isSuperAdmin, isCompanyAdmin, myCompanyId)) continue
            // Records purchases already shown as a sales transaction. For example, a transaction
            // with purchaseId "p1" causes purchase "p1" to be skipped in the next loop.
            tx.purchaseId?.trim()?.takeIf { it.isNotEmpty() }?.let { txPurchaseCovered.add(it) }
            // Any status other than "completed" (in any letter case) is shown as a new
            // transaction.
            val isCompletedTx = tx.status.equals("completed", ignoreCase = true)
            val title = if (isCompletedTx) "Sale Completed" else "New Transaction"
            val what = tx.commodityName.takeIf { it.isNotBlank() } ?: "Item"
            val sub = "$what - ZMW ${formatGroupedAmount(tx.totalAmount)}"
            val sk = firstNonNullLong(
                tx.timestamp?.let { parseTimestampMillis(it) },
                tx.createdAt?.let { parseTimestampMillis(it) },
                decodePushIdTimestamp(tx.id),
            ) ?: 0L
            out.add(
                DashboardActivityItem(
                    id = "st-${tx.id}",
                    title = title,
                    subtitle = sub,
                    sortKey = sk,
                    relatedOrderId = tx.purchaseId?.trim()?.takeIf { it.isNotEmpty() },
                ),
            )
        }
        for (p in transactions) {
            // Purchases with a blank id are dropped, as are those already covered by a sales
            // transaction.
            if (p.id.isBlank() || txPurchaseCovered.contains(p.id)) continue
            // Whether the caller is the seller picks the seller-side or buyer-side wording in the
            // titles below.
            val isSale = p.sellerId == uid
            // Status is lowercased, so "Delivered" and "delivered" map alike; unknown statuses
            // fall to the new sale/new order titles.
            val title = when (p.status.lowercase()) {
                "completed", "delivered" -> if (isSale) "Sale completed" else "Order delivered"
                "canceled", "cancelled" -> "Order cancelled"
                "in_transit", "shipped" -> "Order shipped"
                else -> if (isSale) "New sale" else "New order"
            }
            val what = p.listingTitle.ifBlank { "Item" }
            val sub = "$what - ZMW ${formatGroupedAmount(p.totalAmount)}"
            val sk = firstNonNullLong(
                parseTimestampMillis(p.createdAt),
                parseTimestampMillis(p.updatedAt),
                decodePushIdTimestamp(p.id),
            ) ?: 0L
            out.add(
                DashboardActivityItem(
                    id = "tx-${p.id}",
                    title = title,
                    subtitle = sub,
                    sortKey = sk,
                    relatedOrderId = p.id,
                ),
            )
        }
        for (a in raw.auctions) {
            if (!isAuctionVisible(a, uid, isSuperAdmin, isCompanyAdmin, myCompanyId)) continue
            // The title falls back to the trimmed commodityId, then to the literal "Auction".
            val auctionTitle = a.title.ifBlank { a.commodityId?.trim().orEmpty().ifBlank { "Auction" } }
            val nowMs = System.currentTimeMillis()
            val endMs = parseEndTimeMs(a.endTime) ?: 0L
            // An end time that is missing or unparseable becomes 0, which falls outside 1..MAX, so
            // such auctions never count as ended.
            val isEnded = endMs in 1L..Long.MAX_VALUE && endMs <= nowMs
            // Either a positive bid count or a recorded highest bidder counts as having bids, so
            // an ended auction with a bidder but a count of 0 is still "Sold".
            val hadBidsOrWinner = a.bidCount > 0 || !a.highestBidderId.isNullOrBlank()
            val title = when {
                isEnded && hadBidsOrWinner -> "Auction Ended - Sold"
                isEnded && !hadBidsOrWinner -> "Auction Ended - No Bids"
                hadBidsOrWinner -> "New Bid Received"
                else -> "Auction Created"
            }
            val sub = "$auctionTitle - ${a.bidCount} bids"
            val sk = firstNonNullLong(
                parseTimestampMillis(a.updatedAt),
                parseTimestampMillis(a.createdAt),
                decodePushIdTimestamp(a.id),
            ) ?: 0L
            out.add(
                DashboardActivityItem(
                    id = "auc-${a.id}",
                    title = title,
                    subtitle = sub,
                    sortKey = sk,
                ),
            )
        }
        for (m in raw.shipments) {
            if (!isShipmentVisible(m, uid, isSuperAdmin, isCompanyAdmin, myCompanyId)) continue
            // Shipments are untyped maps; a shipment without an id is skipped, since the id is
            // needed for the row key and the push-key fallback.
            val sid = m["id"]?.toString() ?: continue
            // A missing status is shown as "pending"; statuses other than delivered and in_transit
            // show as created.
            val st = (m["status"]?.toString() ?: "pending").lowercase()
            val title = when (st) {
                "delivered" -> "Shipment Delivered"
                "in_transit" -> "Shipment In Transit"
                else -> "Shipment Created"
            }
            val city = readShipmentCity(m)
            val sub = "To $city - $st"
            val sk = firstNonNullLong(
                parseTimestampMillis(m["updatedAt"]?.toString() ?: ""),
                parseTimestampMillis(m["createdAt"]?.toString() ?: ""),
                decodePushIdTimestamp(sid),
            ) ?: 0L
            out.add(
                DashboardActivityItem(
                    id = "shp-$sid",
                    title = title,
                    subtitle = sub,
                    sortKey = sk,
                ),
            )
        }
        // Every notification in raw is added with no role check. Its transport request id is
        // carried through so a tap can open that request.
        for (n in raw.notifications) {
            val title = n.title?.trim()?.takeIf { it.isNotEmpty() } ?: "Notification"
            val sub = n.message?.trim().orEmpty()
            val sk = firstNonNullLong(
                parseTimestampMillis(n.createdAt ?: ""),
                decodePushIdTimestamp(n.id),
            ) ?: 0L
            out.add(
                DashboardActivityItem(
                    id = "nfn-${n.id}",
                    title = title,
                    subtitle = sub,
                    sortKey = sk,
                    relatedTransportRequestId = n.transportRequestId,
                ),
            )
        }
        // The sort is stable, so rows with equal keys keep source order (sales, purchases,
        // auctions, shipments, notifications) before the list is cut to 15.
        return out.sortedByDescending { it.sortKey }.take(15)
    }

    private fun isSalesTxVisible(
        tx: SalesTransactionRow,
        uid: String?,
        isSuperAdmin: Boolean,
        isCompanyAdmin: Boolean,
        myCompanyId: String?,
    ): Boolean = when {
        isSuperAdmin -> true
        isCompanyAdmin && !myCompanyId.isNullOrBlank() ->
            tx.companyId != null && tx.companyId == myCompanyId
        else -> tx.sellerId == uid || tx.buyerId == uid
    }

    private fun isAuctionVisible(
        a: Auction,
        uid: String?,
        isSuperAdmin: Boolean,
        isCompanyAdmin: Boolean,
        myCompanyId: String?,
    ): Boolean = when {
        isSuperAdmin -> true
        isCompanyAdmin && !myCompanyId.isNullOrBlank() ->
            !a.companyId.isNullOrBlank() && a.companyId == myCompanyId
        else -> a.sellerId == uid
    }

    private fun isShipmentVisible(
        m: Map<String, Any?>,
        uid: String?,
        isSuperAdmin: Boolean,
        isCompanyAdmin: Boolean,
        myCompanyId: String?,
    ): Boolean = when {
        isSuperAdmin -> true
        isCompanyAdmin && !myCompanyId.isNullOrBlank() ->
            m["companyId"]?.toString() == myCompanyId
        else -> m["sellerId"]?.toString() == uid || m["buyerId"]?.toString() == uid
    }

    /**
     * The nested destination.city is preferred over a flat destinationCity; blank values are
     * skipped, and the fallback is the word "destination".
     */
    private fun readShipmentCity(m: Map<String, Any?>): String {
        val dest = m["destination"] as? Map<*, *>
        return (dest?.get("city")?.toString()?.trim()?.takeIf { it.isNotEmpty() }
            ?: m["destinationCity"]?.toString()?.trim()?.takeIf { it.isNotEmpty() }
            ?: "destination")
    }

    /**
     * Returns the first non-null argument, so argument order sets priority; a parsed 0 still
     * counts as found.
     */
    private fun firstNonNullLong(vararg v: Long?): Long? {
        for (x in v) {
            if (x != null) return x
        }
        return null
    }

    /**
     * Whole amounts print without decimals and others with exactly two, grouped by the device
     * locale. In an English locale, 1500.0 gives "1,500" and 1500.5 gives "1,500.50".
     */
    private fun formatGroupedAmount(amount: Double): String {
        if (amount == 0.0) return "0"
        val fmt = NumberFormat.getNumberInstance(Locale.getDefault())
        fmt.maximumFractionDigits = 2
        fmt.minimumFractionDigits = if (amount == amount.toLong().toDouble()) 0 else 2
        return fmt.format(amount)
    }

    /**
     * A blank end time returns null before parsing, so callers can treat the auction as having no
     * deadline.
     */
    private fun parseEndTimeMs(end: String): Long? {
        val t = end.trim()
        if (t.isEmpty()) return null
        return parseTimestampMillis(t)
    }

    /**
     * One history entry per purchase, timed by createdAt, then updatedAt, then the push-id timestamp;
     * rows without any parseable time are skipped.
     */
    fun buildSalesHistory(sales: List<Purchase>): List<SalesHistoryEntry> {
        if (sales.isEmpty()) {
            if (BuildConfig.DEBUG) {
                Log.d("DashboardViewModel", "buildSalesHistory: no purchase rows for this user")
            }
            return emptyList()
        }
        var unparseable = 0
        // A purchase with a blank createdAt but a valid updatedAt is still kept, timed by
        // updatedAt.
        val out = sales.mapNotNull { p ->
            val ms = parseTimestampMillis(p.createdAt)
                ?: parseTimestampMillis(p.updatedAt)
                ?: decodePushIdTimestamp(p.id)
            if (ms == null) {
                unparseable++
                Log.w(
                    "DashboardViewModel",
                    "buildSalesHistory: unparseable createdAt for ${p.id}: " +
                        "createdAt='${p.createdAt.take(64)}' (len=${p.createdAt.length}), " +
                        "updatedAt='${p.updatedAt.take(64)}' (len=${p.updatedAt.length})",
                )
                null
            } else {
                SalesHistoryEntry(ms, p.totalAmount, 1)
            }
        }
        if (unparseable > 0) {
            Log.w(
                "DashboardViewModel",
                "buildSalesHistory: skipped $unparseable row(s) with unparseable createdAt",
            )
        }
        if (BuildConfig.DEBUG) {
            Log.d(
                "DashboardViewModel",
                "buildSalesHistory: kept ${out.size} of ${sales.size} purchase rows",
            )
        }
        return out
    }

    /**
     * Tries each format in turn and returns the first that parses. The order is plain integers,
     * decimals, ISO instants and offsets, zoned times, local dates and times read as UTC, RFC
     * 1123, and finally a date-time found inside a longer string.
     */
    private fun parseTimestampMillis(raw: String): Long? {
        val s = raw.trim()
        if (s.isEmpty()) return null
        // For example, "1700000000" is below the threshold and becomes 1700000000000 ms, while a
        // 13-digit value is returned unchanged.
        s.toLongOrNull()?.let { n ->
            // Heuristic: values below 1e11 are epoch seconds, larger ones epoch milliseconds.
            return if (n < 100_000_000_000L) n * 1000 else n
        }
        // Only treat seconds/ms as an epoch when the string is clearly a decimal number, not
        // a whole date/time instant.
        if (s.any { it == '.' || it == 'e' || it == 'E' }) {
            // Zero, negative and non-finite values are rejected here and fall through to the date
            // parsers. For example, "1.7e9" becomes 1700000000 seconds and then 1700000000000 ms.
            s.toDoubleOrNull()?.takeIf { it.isFinite() && it > 0 }?.let { d ->
                val l = d.toLong()
                return if (l < 100_000_000_000L) l * 1000 else l
            }
        }
        // runCatching is inline, so the return leaves parseTimestampMillis directly on success; a
        // parse exception is swallowed and the next format is tried.
        runCatching { return Instant.parse(s).toEpochMilli() }
        runCatching { return OffsetDateTime.parse(s).toInstant().toEpochMilli() }
        runCatching { return ZonedDateTime.parse(s).toInstant().toEpochMilli() }
        // Date-times without a zone are read as UTC, not device time, so all sources sort on one
        // clock.
        runCatching { return LocalDateTime.parse(s).toInstant(ZoneOffset.UTC).toEpochMilli() }
        runCatching { return LocalDate.parse(s).atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli() }
        runCatching {
            return DateTimeFormatter.RFC_1123_DATE_TIME.parse(s, ZonedDateTime::from).toInstant()
                .toEpochMilli()
        }
        // e.g. 2026-04-20 10:00:00 or 2026-04-20T10:00:00 embedded in a longer string
        Regex("""\d{4}-\d{2}-\d{2}[T ]\d{2}:\d{2}:\d{2}(?:\.\d+)?""")
            .find(s)?.let { m ->
                val normalized = m.value.replace(' ', 'T')
                // A match that still fails to parse, such as an impossible date, makes the
                // function return null.
                runCatching {
                    return LocalDateTime.parse(normalized).toInstant(ZoneOffset.UTC).toEpochMilli()
                }
            }
        return null
    }

    /** Firebase push-key prefix holds an 8-char base-64-style timestamp in ms. */
    private fun decodePushIdTimestamp(pushId: String): Long? {
        // Only the first eight characters are decoded, each worth 6 bits, most significant first,
        // giving a 48-bit number.
        val n = pushId.length
        if (n < 8) return null
        val prefix = pushId.substring(0, 8)
        var value = 0L
        for (ch in prefix) {
            val idx = PUSH_ID_ALPHABET.indexOf(ch)
            // Any character outside the alphabet means the id is not a push key, so no timestamp
            // is returned.
            if (idx < 0) return null
            // For example, "--------" decodes every character to index 0, gives 0, fails the range
            // check below and returns null.
            value = (value shl 6) or idx.toLong()
        }
        // Accept only epoch millis between 2015 and 2100 to avoid bogus sort keys.
        return if (value in 1_420_070_400_000L..4_102_444_800_000L) value else null
    }

    companion object {
        /** Character order of the Firebase RTDB push key encoding. */
        private const val PUSH_ID_ALPHABET = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz"
    }

    /**
     * Both flags false is the value used when signed out, when no profile exists and when the
     * profile stream fails.
     */
    data class RoleState(
        val isSeller: Boolean,
        val canAccessLogisticsHub: Boolean,
    )

}
