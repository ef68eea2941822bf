/*
 * Keeps one live Firebase Realtime Database listener on the transport-request node and turns each
 * snapshot into a parsed request list. The listener is shared and replays its latest value to
 * every subscriber. The per-user, open and per-order views filter and sort that one list in
 * memory. Reading a single request, creating one and changing its status go straight to the data
 * source, and retryListen tears down and reopens the shared listener.
 */
package com.dornedor.app.data.repository

import com.google.firebase.database.DataSnapshot
import com.dornedor.app.data.remote.firebase.FirebaseDbDataSource
import com.dornedor.app.domain.model.TransportRequest
import com.dornedor.app.util.parseTimestampMillis
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.shareIn

/**
 * One instance per injection graph, so all callers share the same listener and its replay cache.
 */
@Singleton
class TransportRequestRepository @Inject constructor(
    private val db: FirebaseDbDataSource,
    private val appScope: CoroutineScope,
) {
    private companion object {
        const val NODE = "transportRequests"
        /**
         * Only these statuses count as open; "cancelled", written by cancelRequest, and any
         * unknown value are left out, while a blank stored status is read back as "submitted" and
         * so counts as open.
         */
        val OPEN_STATUSES = setOf("submitted", "under_review", "quote_requested", "quote_received")
    }

    // Each emission restarts the Firebase listener (see retryListen).
    private val listenRestart = MutableSharedFlow<Unit>(extraBufferCapacity = 1)

    /**
     * onStart makes the first subscriber start listening without needing retryListen, and
     * flatMapLatest cancels the previous observeChildren collection whenever a restart arrives.
     * shareIn keeps the listener running until 5 seconds after the last subscriber leaves and
     * replays the latest snapshot to late subscribers.
     */
    private val sharedRequestsSnapshot: Flow<TransportRequestsSnapshot> = listenRestart
        .onStart { emit(Unit) }
        .flatMapLatest {
            db.observeChildren(NODE).map { snapshot ->
                when {
                    // A null snapshot gives an empty list with the flag true, while a node that
                    // does not exist gives an empty list with the flag false, so subscribers can
                    // tell the two cases apart.
                    snapshot == null -> TransportRequestsSnapshot(emptyList(), true)
                    !snapshot.exists() -> TransportRequestsSnapshot(emptyList(), false)
                    else -> TransportRequestsSnapshot(
                        snapshot.children.mapNotNull { child ->
                            val key = child.key ?: return@mapNotNull null
                            // Children with a null key, and any that toTransportRequestOrNull
                            // rejects, are dropped by mapNotNull; the rest keep the snapshot's
                            // child order.
                            child.toTransportRequestOrNull(key)
                        },
                        false,
                    )
                }
            }
        }
        .shareIn(appScope, SharingStarted.WhileSubscribed(5_000), replay = 1)

    /**
     * Each collector runs its own map over the one shared upstream, so adding views opens no extra
     * Firebase listeners.
     */
    private val sharedRequests: Flow<List<TransportRequest>> = sharedRequestsSnapshot
        .map { it.requests }

    /**
     * tryEmit does not suspend, because the extra buffer slot holds one pending restart. If a
     * restart is already buffered, this one is dropped, which leaves the outcome unchanged.
     */
    fun retryListen() {
        listenRestart.tryEmit(Unit)
    }

    fun observeAllRequests(): Flow<List<TransportRequest>> = sharedRequests

    /**
     * Unlike observeAllRequests, this exposes the flag, letting callers tell a null snapshot from
     * a truly empty node.
     */
    fun observeRequestsSnapshot(): Flow<TransportRequestsSnapshot> = sharedRequestsSnapshot

    /**
     * Newest first. A createdAt that parseTimestampMillis cannot parse sorts as 0, so such
     * requests fall to the end of the list.
     */
    fun observeRequestsForUser(uid: String): Flow<List<TransportRequest>> =
        sharedRequests.map { requests ->
            requests
                .filter { it.userId == uid }
                .sortedByDescending { parseTimestampMillis(it.createdAt) ?: 0L }
        }

    fun observeOpenRequests(): Flow<List<TransportRequest>> =
        sharedRequests.map { requests ->
            requests
                .filter { it.status in OPEN_STATUSES }
                .sortedByDescending { parseTimestampMillis(it.createdAt) ?: 0L }
        }

    /**
     * Picks the request with the latest createdAt among those linked to the order, or null if
     * there are none. With equal keys, for example two unparseable timestamps that both map to 0,
     * maxByOrNull keeps the first one in snapshot order.
     */
    fun observeRequestForOrder(orderId: String): Flow<TransportRequest?> =
        sharedRequests.map { requests ->
            requests
                .filter { it.relatedOrderId == orderId }
                .maxByOrNull { parseTimestampMillis(it.createdAt) ?: 0L }
        }

    /**
     * Opens its own listener on the single child path rather than using the shared list, so it
     * does not depend on the shared flow's lifetime. Both a null snapshot and a missing child emit
     * null.
     */
    fun observeRequest(id: String): Flow<TransportRequest?> =
        db.observeValue("$NODE/$id").map { snapshot ->
            if (snapshot != null && snapshot.exists()) snapshot.toTransportRequestOrNull(id) else null
        }

    suspend fun getRequest(id: String): TransportRequest? {
        val snap = db.getValue("$NODE/$id")
        return if (!snap.exists()) null else snap.toTransportRequestOrNull(id)
    }

    /**
     * The map does not include the id; on read the id comes from the child key, so the key
     * returned by pushValue is the request's id.
     */
    suspend fun createRequest(request: TransportRequest): String {
        val converted = request.toFirebaseMap()
        return db.pushValue(NODE, converted)
    }

    /**
     * Writes only status and updatedAt and leaves every other field untouched. updatedAt is stored
     * as a millisecond string so that readString can read it back.
     */
    suspend fun updateStatus(id: String, status: String) {
        val updates = mapOf(
            "status" to status,
            "updatedAt" to System.currentTimeMillis().toString(),
        )
        db.updateChildren("$NODE/$id", updates)
    }

    suspend fun cancelRequest(id: String) {
        // The record is kept, but "cancelled" is not in OPEN_STATUSES, so the request drops out of
        // observeOpenRequests.
        updateStatus(id, "cancelled")
    }

    /**
     * Keys must match the ones read in toTransportRequestOrNull; renaming either side silently
     * loses that field on the round trip.
     */
    private fun TransportRequest.toFirebaseMap(): Map<String, Any?> = mapOf(
        "userId" to userId,
        "relatedListingId" to relatedListingId,
        "relatedOrderId" to relatedOrderId,
        "commodityName" to commodityName,
        "quantity" to quantity,
        "unit" to unit,
        "pickupLocationText" to pickupLocationText,
        "deliveryLocationText" to deliveryLocationText,
        "pickupLatitude" to pickupLatitude,
        "pickupLongitude" to pickupLongitude,
        "deliveryLatitude" to deliveryLatitude,
        "deliveryLongitude" to deliveryLongitude,
        "tradeTerms" to tradeTerms,
        "transportResponsibility" to transportResponsibility,
        "movementType" to movementType,
        "requesterActorType" to requesterActorType,
        "preferredPickupDate" to preferredPickupDate,
        "contactPhone" to contactPhone,
        "notes" to notes,
        "pickupProvince" to pickupProvince,
        "deliveryProvince" to deliveryProvince,
        "numberOfTrucks" to numberOfTrucks,
        "truckType" to truckType,
        "routeType" to routeType,
        "rateAmount" to rateAmount,
        "rateCurrency" to rateCurrency,
        "rateBasis" to rateBasis,
        "paymentPlan" to paymentPlan,
        "status" to status,
        "createdAt" to createdAt,
        "updatedAt" to updatedAt,
    )

    /**
     * Optional text fields turn blank into null, unit defaults to "MT" and status to "submitted",
     * and a missing or non-numeric quantity becomes 0.0. For example, a stored unit of "" is read
     * back as "MT".
     */
    private fun DataSnapshot.toTransportRequestOrNull(id: String): TransportRequest? {
        if (!exists()) return null
        val userId = this.readString("userId")
        val relatedListingId = this.readString("relatedListingId").takeIf { it.isNotBlank() }
        val relatedOrderId = this.readString("relatedOrderId").takeIf { it.isNotBlank() }
        val commodityName = this.readString("commodityName")
        val quantity = this.readDouble("quantity")
        val unit = this.readString("unit").ifBlank { "MT" }
        val pickupLocationText = this.readString("pickupLocationText")
        val deliveryLocationText = this.readString("deliveryLocationText")
        val pickupLatitude = this.readDoubleOrNull("pickupLatitude")
        val pickupLongitude = this.readDoubleOrNull("pickupLongitude")
        val deliveryLatitude = this.readDoubleOrNull("deliveryLatitude")
        val deliveryLongitude = this.readDoubleOrNull("deliveryLongitude")
        val tradeTerms = this.readString("tradeTerms")
        val transportResponsibility = this.readString("transportResponsibility")
        val movementType = this.readString("movementType")
        val requesterActorType = this.readString("requesterActorType").takeIf { it.isNotBlank() }
        val preferredPickupDate = this.readString("preferredPickupDate").takeIf { it.isNotBlank() }
        val contactPhone = this.readString("contactPhone")
        val notes = this.readString("notes")
        val pickupProvince = this.readString("pickupProvince").takeIf { it.isNotBlank() }
        val deliveryProvince = this.readString("deliveryProvince").takeIf { it.isNotBlank() }
        val numberOfTrucks = this.readIntOrNull("numberOfTrucks")
        val truckType = this.readString("truckType").takeIf { it.isNotBlank() }
        val routeType = this.readString("routeType").takeIf { it.isNotBlank() }
        val rateAmount = this.readDoubleOrNull("rateAmount")
        val rateCurrency = this.readString("rateCurrency").takeIf { it.isNotBlank() }
        val rateBasis = this.readString("rateBasis").takeIf { it.isNotBlank() }
        val paymentPlan = this.readString("paymentPlan").takeIf { it.isNotBlank() }
        val status = this.readString("status").ifBlank { "submitted" }
        val createdAt = this.readString("createdAt")
        val updatedAt = this.readString("updatedAt")
        return TransportRequest(
            id = id,
            userId = userId,
            relatedListingId = relatedListingId,
            relatedOrderId = relatedOrderId,
            commodityName = commodityName,
            quantity = quantity,
            unit = unit,
            pickupLocationText = pickupLocationText,
            deliveryLocationText = deliveryLocationText,
            pickupLatitude = pickupLatitude,
            pickupLongitude = pickupLongitude,
            deliveryLatitude = deliveryLatitude,
            deliveryLongitude = deliveryLongitude,
            tradeTerms = tradeTerms,
            transportResponsibility = transportResponsibility,
            movementType = movementType,
            requesterActorType = requesterActorType,
            preferredPickupDate = preferredPickupDate,
            contactPhone = contactPhone,
            notes = notes,
            pickupProvince = pickupProvince,
            deliveryProvince = deliveryProvince,
            numberOfTrucks = numberOfTrucks,
            truckType = truckType,
            routeType = routeType,
            rateAmount = rateAmount,
            rateCurrency = rateCurrency,
            rateBasis = rateBasis,
            paymentPlan = paymentPlan,
            status = status,
            createdAt = createdAt,
            updatedAt = updatedAt,
        )
    }

    /**
     * An absent child yields "" instead of null, which is why callers use isNotBlank and ifBlank
     * to tell missing values apart.
     */
    private fun DataSnapshot.readString(key: String): String =
        child(key).getValue(String::class.java).orEmpty()

    /**
     * Accepts a number or a numeric string: "12.5" gives 12.5, "abc" or a boolean gives the
     * fallback of 0.0.
     */
    private fun DataSnapshot.readDouble(key: String, fallback: Double = 0.0): Double = when (val v = child(key).value) {
        null -> fallback
        is Number -> v.toDouble()
        is String -> v.toDoubleOrNull() ?: fallback
        else -> fallback
    }

    /**
     * Returns null rather than 0.0 when the value is absent or cannot be parsed, so a missing
     * coordinate or rate is not mistaken for zero.
     */
    private fun DataSnapshot.readDoubleOrNull(key: String): Double? = when (val v = child(key).value) {
        null -> null
        is Number -> v.toDouble()
        is String -> v.toDoubleOrNull()
        else -> null
    }

    /**
     * A stored number is truncated, so 2.7 gives 2, but the string "2.7" fails toIntOrNull and
     * gives null.
     */
    private fun DataSnapshot.readIntOrNull(key: String): Int? = when (val v = child(key).value) {
        null -> null
        is Number -> v.toInt()
        is String -> v.toIntOrNull()
        else -> null
    }
}
