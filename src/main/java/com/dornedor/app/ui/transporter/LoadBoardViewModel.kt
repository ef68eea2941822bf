/*
 * Builds the transporter's load board by merging the signed-in user's profile, a request snapshot,
 * per-request quote counts and the user's own bids into one LoadBoardUiState. The board lists open
 * requests that the user does not own, each with its distance from the user's base, its quote
 * count, the user's own live bid and its match reasons. Three collectors started in init keep the
 * latest bids, the request map and the open requests in volatile fields, which the synchronous
 * benchmark lookup reads. The bid actions take the current user from uiState.value and report the
 * outcome through a callback, so they depend on uiState having already collected a user.
 */
package com.dornedor.app.ui.transporter

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dornedor.app.data.remote.firebase.FirebaseAuthDataSource
import com.dornedor.app.data.repository.TransportBidRepository
import com.dornedor.app.data.repository.TransportRequestRepository
import com.dornedor.app.data.repository.UserRepository
import com.dornedor.app.domain.model.FuelGuardrail
import com.dornedor.app.domain.model.TransportBid
import com.dornedor.app.domain.model.TransportRequest
import com.dornedor.app.domain.model.User
import com.dornedor.app.domain.model.ZambianProvince
import com.dornedor.app.domain.model.buildLoadMatches
import com.dornedor.app.domain.model.fuelGuardrailFor
import com.dornedor.app.domain.model.isKycVerified
import com.dornedor.app.ui.dashboard.LaneRateBenchmark
import com.dornedor.app.ui.dashboard.laneRateBenchmarkFor
import com.dornedor.app.util.haversineKm
import com.dornedor.app.util.parseTimestampMillis
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

@HiltViewModel
class LoadBoardViewModel @Inject constructor(
    private val transportRequestRepository: TransportRequestRepository,
    private val transportBidRepository: TransportBidRepository,
    private val userRepository: UserRepository,
    private val auth: FirebaseAuthDataSource,
) : ViewModel() {

    /**
     * flatMapLatest drops the previous account's profile stream whenever auth state changes, and a
     * signed-out or blank uid yields null.
     */
    private val currentUserFlow: Flow<User?> = auth.authStateFlow().flatMapLatest { firebaseUser ->
        val uid = firebaseUser?.uid
        if (uid.isNullOrBlank()) {
            flowOf(null)
        } else {
            userRepository.observeUser(uid)
        }
    }

    @Volatile
    private var latestAllBids: List<TransportBid> = emptyList()

    @Volatile
    private var latestRequestById: Map<String, TransportRequest> = emptyMap()

    @Volatile
    private var latestOpenRequests: List<TransportRequest> = emptyList()

    /**
     * These collectors run for the whole life of viewModelScope, whether or not anyone is
     * observing uiState.
     */
    init {
        viewModelScope.launch {
            transportBidRepository.observeAllBids().collect { latestAllBids = it }
        }
        viewModelScope.launch {
            transportRequestRepository.observeAllRequests().collect { list ->
                latestRequestById = list.associateBy { it.id }
            }
        }
        viewModelScope.launch {
            transportRequestRepository.observeOpenRequests().collect { latestOpenRequests = it }
        }
    }

    /**
     * combine emits only after all four flows have emitted once, and until then subscribers see
     * the default LoadBoardUiState(). WhileSubscribed(5_000) keeps the upstream alive for 5 s
     * after the last subscriber leaves.
     */
    val uiState: StateFlow<LoadBoardUiState> = combine(
        currentUserFlow,
        transportRequestRepository.observeRequestsSnapshot(),
        transportBidRepository.observeBidCountsByRequest(),
        currentUserFlow.flatMapLatest { user ->
            val uid = user?.uid
            // An empty list here, rather than no emission, lets combine still produce a state for
            // signed-out viewers.
            if (uid.isNullOrBlank()) {
                flowOf(emptyList<TransportBid>())
            } else {
                transportBidRepository.observeBidsForTransporter(uid)
            }
        },
    ) { user, requestsSnap, bidCounts, myBids ->
        val allRequests = requestsSnap.requests
        // Statuses that still accept transporter quotes.
        val openStatuses = setOf("submitted", "under_review", "quote_requested", "quote_received")
        // Newest first. A createdAt that fails to parse counts as 0 and sinks to the bottom, so a
        // request from yesterday precedes one with a bad timestamp.
        val requests = allRequests
            .filter { it.status in openStatuses }
            .sortedByDescending { parseTimestampMillis(it.createdAt) ?: 0L }
        val base = user?.let { baseLatLng(it) }
        // Withdrawn bids are dropped so the card offers a fresh quote. If one request has several
        // remaining bids, associateBy keeps the last one.
        val myBidByRequest = myBids
            .filter { it.status != "withdrawn" }
            .associateBy { it.requestId }
        // The transporter's own requests are not shown on the board.
        val boardRequests = requests.filter { it.userId != user?.uid }
        val baseProvince = user?.let { resolveBaseProvince(it) }
        // Unlike the card's myBid, matching gets every bid including withdrawn ones, plus the
        // cached request map, which may lag behind this snapshot.
        val matches = buildLoadMatches(
            boardRequests,
            myBids,
            latestRequestById,
            baseProvince,
        )
        // distanceToPickupKm is null when either the base or the pickup cannot be located.
        // quoteCount falls back to 0 for requests with no count entry.
        val boardLoads = boardRequests.map { req ->
            LoadBoardItem(
                request = req,
                distanceToPickupKm = base?.let { (lat, lng) -> distanceToPickup(req, lat, lng) },
                quoteCount = bidCounts[req.id] ?: 0,
                myBid = myBidByRequest[req.id],
                matchReasons = matches[req.id].orEmpty(),
            )
        }
        // This map is built from all requests rather than only open ones, so the user's bids on
        // closed requests can still be resolved.
        val requestById = allRequests.associateBy { it.id }
        LoadBoardUiState(
            isLoading = false,
            currentUser = user,
            loads = boardLoads,
            myBids = myBids,
            requestById = requestById,
            snapshotListenFailed = requestsSnap.snapshotListenFailed,
        )
    }.stateIn(
        viewModelScope,
        SharingStarted.WhileSubscribed(5_000),
        LoadBoardUiState(),
    )

    /**
     * Reads the cached bids and requests instead of the combined state, and leaves out the current
     * user's own bids through excludeTransporterId.
     */
    fun laneBenchmark(request: TransportRequest, rateBasis: String): LaneRateBenchmark? =
        laneRateBenchmarkFor(
            request = request,
            rateBasis = rateBasis,
            allBids = latestAllBids,
            requestById = latestRequestById,
            openRequests = latestOpenRequests,
            excludeTransporterId = uiState.value.currentUser?.uid,
        )

    /**
     * The fuel cost per km comes from the user held in the current state, so it is null before a
     * user has been collected.
     */
    fun fuelGuardrail(request: TransportRequest, amount: Double, rateBasis: String): FuelGuardrail? =
        fuelGuardrailFor(
            amount = amount,
            rateBasis = rateBasis,
            request = request,
            fuelCostPerKmZmw = uiState.value.currentUser?.transportFuelCostPerKmZmw,
        )

    fun retryListen() {
        transportRequestRepository.retryListen()
    }

    fun placeBid(
        request: TransportRequest,
        amount: Double,
        rateBasis: String,
        message: String,
        onResult: (Throwable?) -> Unit,
    ) {
        // Without a collected user the callback fails at once, on the caller's thread, and nothing
        // is sent.
        val user = uiState.value.currentUser ?: run {
            onResult(IllegalStateException("Sign in to bid"))
            return
        }
        // Prefer the transport contact phone, falling back to the account phone.
        val phone = user.transportContactPhone?.takeIf { it.isNotBlank() } ?: user.phoneNumber.orEmpty()
        // A blank contact phone such as "  " falls back to the account phone, and the bid is
        // refused only when both are blank or missing.
        if (phone.isBlank()) {
            onResult(IllegalStateException("Add a phone number in your profile before sending a quote"))
            return
        }
        // The name falls back to "Transporter", the currency is fixed to ZMW and the message is
        // trimmed. The verified flag records the user's KYC status at the moment of bidding.
        val bid = TransportBid(
            requestId = request.id,
            requesterId = request.userId,
            transporterId = user.uid,
            transporterName = user.displayName.ifBlank { "Transporter" },
            transporterPhone = phone,
            transporterVerified = user.isKycVerified(),
            amount = amount,
            currency = "ZMW",
            rateBasis = rateBasis,
            message = message.trim(),
        )
        // Any exception from the repository goes to onResult instead of propagating, and null
        // signals success.
        viewModelScope.launch {
            try {
                transportBidRepository.placeBid(bid)
                onResult(null)
            } catch (e: Exception) {
                onResult(e)
            }
        }
    }

    fun withdrawBid(bid: TransportBid, onResult: (Throwable?) -> Unit) {
        viewModelScope.launch {
            try {
                transportBidRepository.withdrawBid(bid)
                onResult(null)
            } catch (e: Exception) {
                onResult(e)
            }
        }
    }

    /**
     * Leaves the bid's id and status handling to updatePendingBid and only forwards the new
     * values.
     */
    fun updateBid(
        bid: TransportBid,
        amount: Double,
        rateBasis: String,
        message: String,
        onResult: (Throwable?) -> Unit,
    ) {
        viewModelScope.launch {
            try {
                transportBidRepository.updatePendingBid(
                    bid = bid,
                    amount = amount,
                    rateBasis = rateBasis,
                    message = message,
                )
                onResult(null)
            } catch (e: Exception) {
                onResult(e)
            }
        }
    }

    /**
     * Exact coordinates are used only when both are present. For example, a latitude with a null
     * longitude falls through to the province centroid, and the result is null when no province
     * key matches.
     */
    private fun baseLatLng(user: User): Pair<Double, Double>? {
        val lat = user.transportBaseLatitude
        val lng = user.transportBaseLongitude
        if (lat != null && lng != null) return lat to lng
        val province = ZambianProvince.fromKey(user.transportBaseProvince) ?: return null
        return province.centroidLat to province.centroidLng
    }

    /**
     * A configured province key wins, and the nearest province to the base coordinates is used
     * only when the key does not resolve.
     */
    private fun resolveBaseProvince(user: User): ZambianProvince? =
        ZambianProvince.fromKey(user.transportBaseProvince)
            ?: ZambianProvince.nearestProvince(user.transportBaseLatitude, user.transportBaseLongitude)

    /**
     * Uses the same fallback as the base: exact pickup coordinates first, then the centroid of the
     * pickup province, and null when neither is available.
     */
    private fun distanceToPickup(req: TransportRequest, baseLat: Double, baseLng: Double): Double? {
        val plat = req.pickupLatitude
        val plng = req.pickupLongitude
        if (plat != null && plng != null) return haversineKm(baseLat, baseLng, plat, plng)
        val province = ZambianProvince.fromKey(req.pickupProvince) ?: return null
        return haversineKm(baseLat, baseLng, province.centroidLat, province.centroidLng)
    }
}
