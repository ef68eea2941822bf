/*
 * Reads and writes supplier quotes kept under the supplierResponses node of the Firebase database,
 * and calls a Supabase edge function to confirm payment. One shared listener feeds every observe
 * function, and each one filters or groups the same list. The write methods check the signed-in
 * user against the buyer or supplier on the stored record before changing anything. The main
 * record write comes first, and buyer or supplier notifications follow it. A notification failure
 * is only logged, so it never undoes or blocks the main write.
 */
package com.dornedor.app.data.repository

import android.util.Log
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DataSnapshot
import com.dornedor.app.data.remote.firebase.FirebaseDbDataSource
import com.dornedor.app.data.remote.firebase.requireUid
import com.dornedor.app.data.remote.firebase.requireUidMatches
import com.dornedor.app.data.remote.supabase.EdgeFunctionException
import com.dornedor.app.data.remote.supabase.SupabaseClient
import com.dornedor.app.domain.model.SupplierResponse
import com.dornedor.app.domain.model.pendingSiblingIdsToReject
import java.time.Instant
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.shareIn
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put

@Singleton
class SupplierResponseRepository @Inject constructor(
    private val db: FirebaseDbDataSource,
    private val buyerRequestRepository: BuyerRequestRepository,
    private val supabase: SupabaseClient,
    private val auth: FirebaseAuth,
    private val appScope: CoroutineScope,
) {
    // Single shared listener on the responses node; the observe* functions filter it.
    private val sharedResponses: Flow<List<SupplierResponse>> = db
        .observeChildren(NODE)
        .map { snapshot ->
            (snapshot?.children ?: emptyList()).mapNotNull { snap -> snap.toSupplierResponseOrNull(snap.key.orEmpty()) }
        }
        .shareIn(appScope, SharingStarted.WhileSubscribed(5_000), replay = 1)

    /**
     * Emits an empty list while the request has no responses. It re-emits whenever any response
     * under the node changes, not only the ones for this request.
     */
    fun observeResponsesForRequest(requestId: String): Flow<List<SupplierResponse>> =
        sharedResponses.map { list -> list.filter { it.requestId == requestId } }

    /**
     * Filters the same shared list by supplierId. It never opens a listener of its own.
     */
    fun observeResponsesBySupplier(supplierId: String): Flow<List<SupplierResponse>> =
        sharedResponses.map { list -> list.filter { it.supplierId == supplierId } }

    /**
     * A request with no responses has no key in the map. Callers should treat a missing key as an
     * empty list.
     */
    fun observeResponsesByRequestId(): Flow<Map<String, List<SupplierResponse>>> =
        sharedResponses.map { list -> list.groupBy { it.requestId } }

    suspend fun createResponse(
        requestId: String,
        supplierName: String,
        supplierEmail: String,
        companyId: String?,
        offeredPrice: Double,
        currency: String,
        deliveryDays: Int,
        paymentTerms: String,
        customPaymentTerms: String?,
        deliveryMethod: String,
        logisticsProviderId: String?,
        message: String?,
    ): String {
        // All checks run before any write. A failed require throws IllegalArgumentException, and a
        // missing request or missing sign-in throws IllegalStateException, so nothing is stored
        // when a check fails.
        val uid = auth.requireUid()
        // A price of zero or below fails. A delivery time below 1 day also fails on the next line.
        require(offeredPrice > 0) { "Offered price must be greater than zero" }
        require(deliveryDays >= 1) { "Delivery days must be at least 1" }
        val request = buyerRequestRepository.getRequest(requestId)
            ?: error("Request not found")
        require(request.buyerId != uid) { "You cannot respond to your own request" }
        require(request.status != "cancelled") { "This request is cancelled" }
        require(request.status != "fulfilled") { "This request is already fulfilled" }

        // The push id is allocated before the object is built, so the stored record carries its
        // own key in its id field.
        val id = db.allocatePushId(NODE)
        val now = Instant.now().toString()
        // Inputs are normalised here. A blank supplierName becomes "Unknown". A currency of "  "
        // trims to blank and falls back to request.currency. Optional text that is blank after
        // trimming is stored as null and left out of the map.
        val response = SupplierResponse(
            id = id,
            requestId = requestId,
            supplierId = uid,
            supplierName = supplierName.ifBlank { "Unknown" },
            supplierEmail = supplierEmail,
            companyId = companyId?.takeIf { it.isNotBlank() },
            offeredPrice = offeredPrice,
            currency = currency.trim().ifBlank { request.currency },
            deliveryDays = deliveryDays,
            paymentTerms = paymentTerms,
            customPaymentTerms = customPaymentTerms?.trim()?.takeIf { it.isNotBlank() },
            deliveryMethod = deliveryMethod,
            logisticsProviderId = logisticsProviderId?.trim()?.takeIf { it.isNotBlank() },
            message = message?.trim()?.takeIf { it.isNotBlank() },
            status = "pending",
            paymentStatus = "pending",
            createdAt = now,
            updatedAt = now,
        )
        // Once this write succeeds, the response exists. The steps below cannot roll it back.
        db.setValue("$NODE/$id", response.toFirebaseMap())
        try {
            // A failure here is only logged. The response stays saved even if the request status
            // was not updated.
            buyerRequestRepository.markInProgress(requestId)
        } catch (e: Exception) {
            Log.w(TAG, "Failed to mark request in_progress: ${e.message}")
        }
        try {
            // The notification goes under the buyer's id, so it is written to the buyer's list,
            // not the sender's.
            val notifId = db.allocatePushId("notifications/${request.buyerId}")
            db.setValue(
                "notifications/${request.buyerId}/$notifId",
                mapOf(
                    "id" to notifId,
                    "type" to "system",
                    "title" to "New Supplier Response",
                    "message" to "${response.supplierName} responded to your request for ${request.productName}",
                    "requestId" to requestId,
                    "responseId" to id,
                    "read" to false,
                    "createdAt" to now,
                    "userId" to request.buyerId,
                    "fromUid" to uid,
                ),
            )
        } catch (e: Exception) {
            Log.w(TAG, "Failed to notify buyer: ${e.message}")
        }
        // Returns the push id allocated above.
        return id
    }

    suspend fun acceptResponse(responseId: String, requestId: String) {
        val uid = auth.requireUid()
        val request = buyerRequestRepository.getRequest(requestId)
            ?: error("Request not found")
        // Only the buyer who owns the request may accept one of its quotes.
        auth.requireUidMatches(request.buyerId)
        // first() takes one list from the shared flow. If no listener is active, this starts one
        // and waits for its first snapshot.
        val siblings = observeResponsesForRequest(requestId).first()
        // The response is looked up only among this request's responses. An id that belongs to
        // another request is reported as not found.
        val target = siblings.find { it.id == responseId }
            ?: error("Response not found")
        require(target.status == "pending") {
            "Only pending responses can be accepted"
        }
        val now = Instant.now().toString()
        // The accept write and each sibling rejection are separate calls. If one fails partway,
        // the writes already made stay in place.
        db.updateChildren(
            "$NODE/$responseId",
            mapOf("status" to "accepted", "updatedAt" to now),
        )
        // Other pending quotes on the same request are rejected once one is accepted.
        for (id in pendingSiblingIdsToReject(responseId, siblings)) {
            db.updateChildren(
                "$NODE/$id",
                mapOf("status" to "rejected", "updatedAt" to now),
            )
        }
        // Unlike markInProgress in createResponse, this call is not wrapped, so its failure
        // reaches the caller after the accept has been written.
        buyerRequestRepository.updateStatus(requestId, "in_progress")
        try {
            // As in createResponse, the notification to the supplier is best effort.
            val notifId = db.allocatePushId("notifications/${target.supplierId}")
            db.setValue(
                "notifications/${target.supplierId}/$notifId",
                mapOf(
                    "id" to notifId,
                    "type" to "system",
                    "title" to "Response Accepted",
                    "message" to "Your quote on \"${request.productName}\" was accepted",
                    "requestId" to requestId,
                    "responseId" to responseId,
                    "read" to false,
                    "createdAt" to now,
                    "userId" to target.supplierId,
                    "fromUid" to uid,
                ),
            )
        } catch (e: Exception) {
            Log.w(TAG, "Failed to notify supplier: ${e.message}")
        }
    }

    suspend fun rejectResponse(responseId: String, requestId: String) {
        val request = buyerRequestRepository.getRequest(requestId)
            ?: error("Request not found")
        // Only the buyer who owns the request may reject. A missing record, a non-map value, an
        // unparsable map, or a record for a different request all give the same "Response not
        // found" error.
        auth.requireUidMatches(request.buyerId)
        // Reads the single record directly instead of going through the shared flow.
        val snap = db.getValue("$NODE/$responseId")
        if (!snap.exists()) error("Response not found")
        val data = snap.value as? Map<String, Any?> ?: error("Response not found")
        val response = SupplierResponse.fromFirebaseMap(responseId, data) ?: error("Response not found")
        if (response.requestId != requestId) error("Response not found")
        db.updateChildren(
            "$NODE/$responseId",
            mapOf(
                "status" to "rejected",
                "updatedAt" to Instant.now().toString(),
            ),
        )
    }

    suspend fun initiateDelivery(responseId: String, trackingNumber: String?) {
        val snap = db.getValue("$NODE/$responseId")
        if (!snap.exists()) error("Response not found")
        val data = snap.value as? Map<String, Any?> ?: error("Response not found")
        val response = SupplierResponse.fromFirebaseMap(responseId, data) ?: error("Response not found")
        // Only the supplier who wrote the quote may start delivery, and only once the quote is
        // accepted.
        auth.requireUidMatches(response.supplierId)
        require(response.status == "accepted") {
            "Only accepted responses can start delivery"
        }
        val now = Instant.now().toString()
        val updates = mutableMapOf<String, Any?>(
            "deliveryStatus" to "in_transit",
            "deliveryStartedAt" to now,
            "updatedAt" to now,
        )
        // A null, empty, or whitespace-only tracking number adds no trackingNumber key to the
        // update. A value such as " AB12 " is stored as "AB12".
        trackingNumber?.trim()?.takeIf { it.isNotEmpty() }?.let { updates["trackingNumber"] = it }
        db.updateChildren("$NODE/$responseId", updates)
    }

    /**
     * Only sign-in is checked here. Any check on who may confirm this response is left to the edge
     * function.
     */
    suspend fun confirmPayment(responseId: String) {
        auth.requireUid()
        val body = buildJsonObject {
            put("action", "confirmRfqPayment")
            put("responseId", responseId)
        }
        try {
            val json = supabase.callEdgeFunctionJson(
                "payment-requests-write",
                body,
            )
            // Anything other than a JSON boolean true counts as failure. This includes a missing
            // field, false, or a non-boolean value.
            if (json["success"]?.jsonPrimitive?.booleanOrNull != true) {
                val err = json["error"]?.jsonPrimitive?.content
                    ?: "Failed to confirm RFQ payment"
                // The IllegalStateException thrown here is not an EdgeFunctionException, so it
                // passes through the catch below unchanged.
                error(err)
            }
        } catch (e: EdgeFunctionException) {
            // Prefers a non-blank error body from the function, then the exception message, then
            // the fixed text. It is rethrown as IllegalStateException, so callers see one
            // exception type.
            val detail = e.errorBody.takeIf { it.isNotBlank() } ?: e.message ?: "Failed to confirm RFQ payment"
            throw IllegalStateException(detail, e)
        }
    }

    /**
     * Null optional fields are left out of the map rather than written as explicit nulls.
     */
    private fun SupplierResponse.toFirebaseMap(): Map<String, Any?> = buildMap {
        put("id", id)
        put("requestId", requestId)
        put("supplierId", supplierId)
        put("supplierName", supplierName)
        put("supplierEmail", supplierEmail)
        companyId?.let { put("companyId", it) }
        put("offeredPrice", offeredPrice)
        put("currency", currency)
        put("deliveryDays", deliveryDays)
        put("paymentTerms", paymentTerms)
        customPaymentTerms?.let { put("customPaymentTerms", it) }
        put("deliveryMethod", deliveryMethod)
        logisticsProviderId?.let { put("logisticsProviderId", it) }
        trackingNumber?.let { put("trackingNumber", it) }
        message?.let { put("message", it) }
        put("status", status)
        paymentStatus?.let { put("paymentStatus", it) }
        paymentConfirmedAt?.let { put("paymentConfirmedAt", it) }
        deliveryStatus?.let { put("deliveryStatus", it) }
        deliveryStartedAt?.let { put("deliveryStartedAt", it) }
        deliveryPin?.let { put("deliveryPin", it) }
        put("createdAt", createdAt)
        put("updatedAt", updatedAt)
    }

    /**
     * Returns null for any snapshot whose value is not a map. The mapNotNull in sharedResponses
     * then drops such entries silently.
     */
    internal fun DataSnapshot.toSupplierResponseOrNull(id: String): SupplierResponse? {
        val map = value as? Map<String, Any?> ?: return null
        return SupplierResponse.fromFirebaseMap(id, map)
    }

    /**
     * NODE is the database path used by every read and write in this class. TAG is the log tag.
     */
    private companion object {
        const val NODE = "supplierResponses"
        const val TAG = "SupplierResponseRepo"
    }
}
