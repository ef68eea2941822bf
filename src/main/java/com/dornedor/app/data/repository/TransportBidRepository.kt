package com.dornedor.app.data.repository

import android.util.Log
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DataSnapshot
import com.dornedor.app.data.remote.firebase.FirebaseDbDataSource
import com.dornedor.app.data.remote.firebase.requireUid
import com.dornedor.app.data.remote.firebase.requireUidMatches
import com.dornedor.app.domain.model.TransportBid
import com.dornedor.app.domain.model.TransportBidStatus
import com.dornedor.app.domain.model.TransportRequestStatus
import java.time.Instant
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.shareIn

/**
 * Transporters' quotes (bids) on transport requests, stored under `transportBids/{bidId}`.
 * Accepting a bid closes the request's other pending bids and marks the request
 * "transport_arranged" through [TransportRequestRepository].
 */
@Singleton
class TransportBidRepository @Inject constructor(
    private val db: FirebaseDbDataSource,
    private val transportRequestRepository: TransportRequestRepository,
    private val auth: FirebaseAuth,
    private val appScope: CoroutineScope,
) {
    // One shared listener on the bids node; the observe* functions filter it.
    private val sharedBids: Flow<List<TransportBid>> =
        TransportBidFlow(db.observeChildren(NODE), this)
            .shareIn(appScope, SharingStarted.WhileSubscribed(5_000), replay = 1)

    fun observeAllBids(): Flow<List<TransportBid>> = sharedBids

    /** Non-withdrawn bid count per request id. */
    fun observeBidCountsByRequest(): Flow<Map<String, Int>> = BidCountsByRequestFlow(sharedBids)

    /** The transporter's bids, newest first. */
    fun observeBidsForTransporter(uid: String): Flow<List<TransportBid>> =
        BidsForTransporterFlow(sharedBids, uid)

    /** The request's bids, newest first. */
    fun observeBidsForRequest(requestId: String): Flow<List<TransportBid>> =
        BidsForRequestFlow(sharedBids, requestId)

    /** Stores a pending bid by the signed-in transporter and returns its id. */
    suspend fun placeBid(bid: TransportBid): String {
        requireUidMatches(auth, bid.transporterId)
        val request = transportRequestRepository.getRequest(bid.requestId)
            ?: error("This load no longer exists")
        require(request.userId != bid.transporterId) { "You cannot quote on your own load" }
        // The id is allocated first so it is stored inside the record as well as used as its key.
        val id = db.allocatePushId(NODE)
        val now = System.currentTimeMillis().toString()
        val stored = bid.copy(
            id = id,
            requesterId = request.userId,
            status = TransportBidStatus.PENDING,
            createdAt = now,
            updatedAt = now,
        )
        db.setValue("$NODE/$id", stored.toFirebaseMap())
        return id
    }

    /** The transporter takes back a pending bid. */
    suspend fun withdrawBid(bid: TransportBid) {
        requireUidMatches(auth, bid.transporterId)
        requirePending(bid.id)
        setStatusIfPending(bid.id, TransportBidStatus.WITHDRAWN)
    }

    /** The transporter changes the amount, rate basis and message of a pending bid. */
    suspend fun updatePendingBid(
        bid: TransportBid,
        amount: Double,
        rateBasis: String,
        message: String,
    ) {
        requireUidMatches(auth, bid.transporterId)
        requirePending(bid.id)
        db.updateChildren(
            "$NODE/${bid.id}",
            mapOf(
                "amount" to amount,
                "rateBasis" to rateBasis,
                "message" to message.trim(),
                "updatedAt" to System.currentTimeMillis().toString(),
            ),
        )
    }

    /**
     * The request owner accepts a pending bid: the bid turns "accepted", the request's other
     * pending bids "not_selected", and the request "transport_arranged".
     */
    suspend fun acceptBid(bid: TransportBid) {
        val uid = requireUid(auth)
        val request = transportRequestRepository.getRequest(bid.requestId)
            ?: error("This load no longer exists")
        requireUidMatches(auth, request.userId)
        requirePending(bid.id)
        // The load is claimed first, so a second quote accepted at the same time is refused.
        val priorRequestStatus = arrangeRequest(bid.requestId)
        // Sibling closing works from this read, so a bid placed after it stays pending.
        val siblings = observeBidsForRequest(bid.requestId).first()
        // Each write is a separate call; the accepted bid is written before any sibling is closed.
        // A quote withdrawn meanwhile is not accepted, and the load goes back to its earlier status.
        runCatching { setStatusIfPending(bid.id, TransportBidStatus.ACCEPTED) }.onFailure {
            transportRequestRepository.updateStatus(bid.requestId, priorRequestStatus)
            throw it
        }
        for (other in siblings) {
            if (other.id == bid.id || other.status != TransportBidStatus.PENDING) continue
            runCatching { setStatusIfPending(other.id, TransportBidStatus.NOT_SELECTED) }
        }
        transportRequestRepository.updateStatus(bid.requestId, TransportRequestStatus.TRANSPORT_ARRANGED)
        notifyTransporter(
            bid = bid,
            fromUid = uid,
            type = "transport_bid_accepted",
            title = "Quote accepted",
            message = "Your quote was accepted — open the load to start the trip.",
        )
    }

    /** The request owner declines a pending bid. */
    suspend fun declineBid(bid: TransportBid) {
        val request = transportRequestRepository.getRequest(bid.requestId)
            ?: error("This load no longer exists")
        requireUidMatches(auth, request.userId)
        requirePending(bid.id)
        setStatusIfPending(bid.id, TransportBidStatus.DECLINED)
    }

    /**
     * Reads one bid child; a missing child or one whose value is not a record gives null.
     * Numbers may be stored as numbers or numeric strings.
     */
    fun toBidOrNull(child: DataSnapshot, key: String): TransportBid? {
        if (!child.exists() || child.value !is Map<*, *>) return null
        return TransportBid(
            id = key,
            requestId = child.readString("requestId"),
            requesterId = child.readString("requesterId"),
            transporterId = child.readString("transporterId"),
            transporterName = child.readString("transporterName"),
            transporterPhone = child.readString("transporterPhone"),
            transporterVerified = child.child("transporterVerified").value == true,
            amount = child.readDouble("amount"),
            currency = child.readString("currency").ifBlank { TransportBid.DEFAULT_CURRENCY },
            rateBasis = child.readString("rateBasis").ifBlank { "negotiable" },
            message = child.readString("message"),
            status = child.readString("status").ifBlank { TransportBidStatus.PENDING },
            createdAt = child.readString("createdAt"),
            updatedAt = child.readString("updatedAt"),
        )
    }

    private suspend fun requirePending(bidId: String) {
        require(bidId.isNotBlank()) { "Missing quote" }
        val snap = db.getValue("$NODE/$bidId")
        check(snap.exists()) { "This quote no longer exists" }
        val status = snap.readString("status").ifBlank { TransportBidStatus.PENDING }
        check(status == TransportBidStatus.PENDING) { "Only pending quotes can be changed" }
    }

    /** Moves the bid from pending to [status] in one transaction, so a quote is answered only once. */
    private suspend fun setStatusIfPending(bidId: String, status: String) {
        var current: String? = null
        val result = db.runTransaction("$NODE/$bidId") { data ->
            current = null
            if (data.value == null) return@runTransaction true
            current = data.child("status").value?.toString()?.ifBlank { null } ?: TransportBidStatus.PENDING
            if (current != TransportBidStatus.PENDING) return@runTransaction false
            data.child("status").value = status
            data.child("updatedAt").value = System.currentTimeMillis().toString()
            true
        }
        check(current != null) { "This quote no longer exists" }
        check(result.committed) { "Only pending quotes can be changed" }
    }

    /**
     * Marks the request "transport_arranged" in one transaction and returns its earlier status; a
     * request whose quote is already accepted is refused.
     */
    private suspend fun arrangeRequest(requestId: String): String {
        var prior: String? = null
        val result = db.runTransaction("transportRequests/$requestId") { data ->
            prior = null
            if (data.value == null) return@runTransaction true
            prior = data.child("status").value?.toString().orEmpty()
            if (prior == TransportRequestStatus.TRANSPORT_ARRANGED || prior == TransportRequestStatus.COMPLETED) {
                return@runTransaction false
            }
            data.child("status").value = TransportRequestStatus.TRANSPORT_ARRANGED
            true
        }
        val before = checkNotNull(prior) { "This load no longer exists" }
        check(result.committed) { "A quote on this load is already accepted" }
        return before
    }

    /** Writes a notification row at `notifications/{transporterId}/{id}`; failures are only logged. */
    private suspend fun notifyTransporter(
        bid: TransportBid,
        fromUid: String,
        type: String,
        title: String,
        message: String,
    ) {
        val toUid = bid.transporterId
        if (toUid.isBlank() || toUid == fromUid) return
        runCatching {
            val id = db.allocatePushId("notifications/$toUid")
            db.setValue(
                "notifications/$toUid/$id",
                mapOf(
                    "id" to id,
                    "type" to type,
                    "title" to title,
                    "message" to message,
                    "read" to false,
                    "fromUid" to fromUid,
                    "createdAt" to Instant.now().toString(),
                    "metadata" to mapOf("requestId" to bid.requestId, "bidId" to bid.id),
                ),
            )
        }.onFailure { e -> Log.w(TAG, "notification write failed for $toUid", e) }
    }

    private fun TransportBid.toFirebaseMap(): Map<String, Any?> = mapOf(
        "id" to id,
        "requestId" to requestId,
        "requesterId" to requesterId,
        "transporterId" to transporterId,
        "transporterName" to transporterName,
        "transporterPhone" to transporterPhone,
        "transporterVerified" to transporterVerified,
        "amount" to amount,
        "currency" to currency,
        "rateBasis" to rateBasis,
        "message" to message,
        "status" to status,
        "createdAt" to createdAt,
        "updatedAt" to updatedAt,
    )

    private fun DataSnapshot.readString(key: String): String =
        child(key).value?.toString().orEmpty()

    private fun DataSnapshot.readDouble(key: String): Double = when (val v = child(key).value) {
        is Number -> v.toDouble()
        is String -> v.toDoubleOrNull() ?: 0.0
        else -> 0.0
    }

    private companion object {
        const val NODE = "transportBids"
        const val TAG = "TransportBidRepo"
    }
}
