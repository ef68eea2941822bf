/*
 * Stores one transport handoff record per request under a single database node, and moves it
 * through manifest, pickup and delivery confirmation. Every changing method follows the same
 * order: load the current record, pass it to a domain function that returns the next state or
 * fails, write the whole record back, and only then write notices for the other parties. Reads all
 * go through toConfirmationOrNull, which fills absent fields with defaults so that a partial
 * record still decodes. A failed notice write is only logged, so it never undoes a state change
 * that was already saved.
 */
package com.dornedor.app.data.repository

import android.util.Log
import com.google.firebase.database.DataSnapshot
import com.dornedor.app.data.remote.firebase.FirebaseDbDataSource
import com.dornedor.app.domain.model.TransportConfirmation
import com.dornedor.app.domain.model.TransportHandoffError
import com.dornedor.app.domain.model.TransportRequest
import com.dornedor.app.domain.model.WrongCodeWithState
import com.dornedor.app.domain.model.confirmManifest
import com.dornedor.app.domain.model.markPendingDelivery
import com.dornedor.app.domain.model.newTransportConfirmation
import com.dornedor.app.domain.model.resolveTransportHandoffParties
import com.dornedor.app.domain.model.tryConfirmDelivery
import com.dornedor.app.domain.model.tryConfirmPickup
import java.time.Instant
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * Transport handoff persistence (`transportConfirmations/{requestId}`).
 *
 * State transitions come from the domain model; this repository sequences the
 * reads/writes around them and sends counterparty in-app notifications.
 */
@Singleton
class TransportConfirmationRepository @Inject constructor(
    private val db: FirebaseDbDataSource,
) {
    /**
     * Each emission becomes null when the node is absent or removed, so collectors see a deletion
     * as well as a change.
     */
    fun observeConfirmation(requestId: String): Flow<TransportConfirmation?> =
        db.observeValue("$NODE/$requestId").map { snap ->
            if (snap == null || !snap.exists()) null else toConfirmationOrNull(snap, requestId)
        }

    /**
     * Any failure from the read or the decode, such as a network error, is swallowed and returned
     * as null, just like a missing record; requireConfirmation turns both cases into the same
     * error.
     */
    suspend fun getConfirmation(requestId: String): TransportConfirmation? =
        runCatching {
            val snap = db.getValue("$NODE/$requestId")
            toConfirmationOrNull(snap, requestId)
        }.getOrNull()

    /**
     * Idempotent. If a confirmation already exists, returns it.
     */
    suspend fun createIfNeeded(
        request: TransportRequest,
        bidId: String,
        transporterId: String,
        orderSellerId: String? = null,
        orderBuyerId: String? = null,
    ): TransportConfirmation {
        // A blank id would build a path with no request segment, so these are rejected before any
        // read or write happens.
        require(request.id.isNotBlank()) { "request.id required" }
        require(transporterId.isNotBlank()) { "transporterId required" }

        // An existing record is returned unchanged, even if its bidId or transporterId differ from
        // the arguments, and nothing is written.
        toConfirmationOrNull(db.getValue("$NODE/${request.id}"), request.id)?.let { return it }

        // The domain resolver picks the seller and buyer from the requester id and the optional
        // order ids.
        val (sellerId, buyerId) = resolveTransportHandoffParties(
            request.userId,
            orderSellerId,
            orderBuyerId,
        )
        val created = newTransportConfirmation(
            request = request,
            bidId = bidId,
            transporterId = transporterId,
            sellerId = sellerId,
            buyerId = buyerId,
        )
        db.setValue("$NODE/${request.id}", created.toFirebaseMap())
        return created
    }

    /** Confirms the load manifest and notifies the transporter. */
    suspend fun confirmManifest(requestId: String, actorUid: String): TransportConfirmation {
        val current = requireConfirmation(requestId)
        // The domain function decides whether this actor may confirm in the current phase; if it
        // throws, nothing is saved and no notice is sent.
        val result = confirmManifest(current, actorUid)
        persist(result.confirmation)
        // The notice goes to the transporter; notifyCounterparty drops it when the transporter is
        // the actor or the id is blank.
        notifyCounterparty(
            toUid = current.transporterId,
            fromUid = actorUid,
            type = "transport_manifest_confirmed",
            title = "Load confirmed",
            message = "The seller confirmed the load manifest — show them your pickup code.",
            requestId = requestId,
        )
        return result.confirmation
    }

    /** Verifies the pickup code; a wrong code still persists the updated attempt state. */
    suspend fun confirmPickup(
        requestId: String,
        actorUid: String,
        enteredCode: String,
    ): TransportConfirmation {
        val current = requireConfirmation(requestId)
        val outcome = tryConfirmPickup(current, actorUid, enteredCode)
        // A failed Result that carries WrongCodeWithState holds the record with its attempt count
        // updated. That record is saved first and the inner error is thrown after, so a wrong code
        // still counts. Any other failure is rethrown with no write. The WrongCode(0) fallback is
        // never reached, because a failed Result always has an exception.
        if (outcome.isFailure) {
            val failure = outcome.exceptionOrNull()
            if (failure !is WrongCodeWithState) throw failure ?: TransportHandoffError.WrongCode(0)
            persist(failure.handoff.confirmation)
            throw failure.error
        }
        val result = outcome.getOrThrow()
        // The notice is written only after this write succeeds, so a recipient never gets a notice
        // for a state that was not saved.
        persist(result.confirmation)
        notifyCounterparty(
            toUid = current.transporterId,
            fromUid = actorUid,
            type = "transport_pickup_confirmed",
            title = "Pickup confirmed",
            message = "Goods are confirmed on the truck — start or continue the trip.",
            requestId = requestId,
        )
        return result.confirmation
    }

    /**
     * Transporter enters the delivery code shown on the buyer's device.
     */
    suspend fun confirmDelivery(
        requestId: String,
        actorUid: String,
        enteredCode: String,
    ): TransportConfirmation {
        val current = requireConfirmation(requestId)
        // Wrong-code handling matches confirmPickup: the attempt state from WrongCodeWithState is
        // saved before its error is thrown.
        val outcome = tryConfirmDelivery(current, actorUid, enteredCode)
        if (outcome.isFailure) {
            val failure = outcome.exceptionOrNull()
            if (failure !is WrongCodeWithState) throw failure ?: TransportHandoffError.WrongCode(0)
            persist(failure.handoff.confirmation)
            throw failure.error
        }
        val result = outcome.getOrThrow()
        persist(result.confirmation)
        // linkedSetOf removes a duplicate, so when the requester is also the buyer only one notice
        // is sent. For example, requester "u1" and buyer "u1" give one notice, while "u1" and "u2"
        // give two, with the requester first.
        for (toUid in linkedSetOf(current.requesterId, current.buyerId)) {
            notifyCounterparty(
                toUid = toUid,
                fromUid = actorUid,
                type = "transport_delivery_confirmed",
                title = "Delivery confirmed",
                message = "The transporter entered your delivery code — load complete.",
                requestId = requestId,
            )
        }
        return result.confirmation
    }

    /**
     * Moves the confirmation to pending delivery. Idempotent; silent no-op if no
     * confirmation exists yet or the phase does not change.
     */
    suspend fun markPendingDelivery(requestId: String) {
        // Uses getConfirmation rather than requireConfirmation, so a missing record or a failed
        // read returns quietly instead of throwing.
        val current = getConfirmation(requestId) ?: return
        val updated = markPendingDelivery(current)
        // When the domain function leaves the phase as it was, for example on a repeat call, no
        // write is made.
        if (updated.phase == current.phase) return
        persist(updated)
    }

    /**
     * Throws IllegalStateException when the record is missing or could not be read.
     */
    private suspend fun requireConfirmation(requestId: String): TransportConfirmation =
        getConfirmation(requestId)
            ?: error("No confirmation for request $requestId")

    private suspend fun persist(confirmation: TransportConfirmation) {
        // setValue replaces the whole node with the full map, so every field, including both codes
        // and their attempt counters, is written on each call.
        db.setValue("$NODE/${confirmation.requestId}", confirmation.toFirebaseMap())
    }

    /** Writes a notification row at `notifications/{toUid}/{id}`; failures are only logged. */
    @Suppress("TooGenericExceptionCaught")
    private suspend fun notifyCounterparty(
        toUid: String,
        fromUid: String,
        type: String,
        title: String,
        message: String,
        requestId: String,
    ) {
        // Blank recipients and notices to oneself are skipped before any database work.
        if (toUid.isBlank() || toUid == fromUid) return
        runCatching {
            // The allocated push id is used both as the child key and as the "id" field, so the
            // two always match.
            val id = db.allocatePushId("notifications/$toUid")
            // createdAt comes from Instant.toString, an ISO-8601 UTC timestamp string.
            val payload = mapOf(
                "id" to id,
                "type" to type,
                "title" to title,
                "message" to message,
                "read" to false,
                "fromUid" to fromUid,
                "createdAt" to Instant.now().toString(),
                "metadata" to mapOf("requestId" to requestId),
            )
            db.setValue("notifications/$toUid/$id", payload)
        }.onFailure { e ->
            Log.w(TAG, "notification write failed for $toUid", e)
        }
    }

    private companion object {
        /**
         * Root node for all records; the key under it is the request id.
         */
        private const val NODE = "transportConfirmations"
        private const val TAG = "TransportConfirmRepo"
    }

    /**
     * These keys must match the names that toConfirmationOrNull reads back, or the values would
     * come back as defaults.
     */
    private fun TransportConfirmation.toFirebaseMap(): Map<String, Any?> =
        mapOf(
            "requestId" to requestId,
            "bidId" to bidId,
            "transporterId" to transporterId,
            "requesterId" to requesterId,
            "sellerId" to sellerId,
            "buyerId" to buyerId,
            "phase" to phase,
            "pickupCode" to pickupCode,
            "deliveryCode" to deliveryCode,
            "pickupCodeAttempts" to pickupCodeAttempts,
            "deliveryCodeAttempts" to deliveryCodeAttempts,
            "manifestCommodityName" to manifestCommodityName,
            "manifestQuantity" to manifestQuantity,
            "manifestUnit" to manifestUnit,
            "manifestNotes" to manifestNotes,
            "manifestConfirmedAt" to manifestConfirmedAt,
            "manifestConfirmedByUid" to manifestConfirmedByUid,
            "pickupConfirmedAt" to pickupConfirmedAt,
            "pickupConfirmedByUid" to pickupConfirmedByUid,
            "deliveryConfirmedAt" to deliveryConfirmedAt,
            "deliveryConfirmedByUid" to deliveryConfirmedByUid,
            "createdAt" to createdAt,
            "updatedAt" to updatedAt,
        )

    private fun toConfirmationOrNull(
        snap: DataSnapshot,
        requestId: String,
    ): TransportConfirmation? {
        if (!snap.exists()) return null
        // A missing child reads as an empty string, which the defaults below and the blank checks
        // elsewhere depend on.
        fun str(path: String): String = snap.child(path).getValue(String::class.java) ?: ""
        // Accepts a stored number or a numeric string: 3 and "3" both give 3, 2.7 gives 2 through
        // truncation, and "abc" or a missing child gives 0.
        fun intOr(path: String): Int {
            val node = snap.child(path)
            if (!node.exists()) return 0
            return when (val v = node.value) {
                is Number -> v.toInt()
                is String -> v.toIntOrNull() ?: 0
                else -> 0
            }
        }
        // Returns null when the child is missing or cannot be parsed, and the caller turns that
        // into 0.0; for example "1.5" gives 1.5.
        fun doubleOr(path: String): Double? {
            val node = snap.child(path)
            if (!node.exists()) return null
            return when (val v = node.value) {
                is Number -> v.toDouble()
                is String -> v.toDoubleOrNull()
                else -> null
            }
        }
        // requestId comes from the argument, not the stored field. A blank phase defaults to
        // "pending_manifest" and a blank unit to "MT", so older or partial records still have both
        // values.
        return TransportConfirmation(
            requestId = requestId,
            bidId = str("bidId"),
            transporterId = str("transporterId"),
            requesterId = str("requesterId"),
            sellerId = str("sellerId"),
            buyerId = str("buyerId"),
            phase = str("phase").ifBlank { "pending_manifest" },
            pickupCode = str("pickupCode"),
            deliveryCode = str("deliveryCode"),
            pickupCodeAttempts = intOr("pickupCodeAttempts"),
            deliveryCodeAttempts = intOr("deliveryCodeAttempts"),
            manifestCommodityName = str("manifestCommodityName"),
            manifestQuantity = doubleOr("manifestQuantity") ?: 0.0,
            manifestUnit = str("manifestUnit").ifBlank { "MT" },
            manifestNotes = str("manifestNotes"),
            manifestConfirmedAt = str("manifestConfirmedAt"),
            manifestConfirmedByUid = str("manifestConfirmedByUid"),
            pickupConfirmedAt = str("pickupConfirmedAt"),
            pickupConfirmedByUid = str("pickupConfirmedByUid"),
            deliveryConfirmedAt = str("deliveryConfirmedAt"),
            deliveryConfirmedByUid = str("deliveryConfirmedByUid"),
            createdAt = str("createdAt"),
            updatedAt = str("updatedAt"),
        )
    }
}
