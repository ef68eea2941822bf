/*
 * Stores and reads buyer request records under one Realtime Database node. All list queries come
 * from a single shared listener on the whole node, and each query filters and sorts newest-first
 * on its own copy. A single record is read from its child path, either as a live flow or a
 * one-shot read. A create checks the inputs, allocates a push id and writes the full record. Edits
 * and status changes first load the record and check that the signed-in uid matches its buyerId,
 * then write a partial update.
 */
package com.dornedor.app.data.repository

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DataSnapshot
import com.dornedor.app.data.remote.firebase.FirebaseDbDataSource
import com.dornedor.app.data.remote.firebase.requireUid
import com.dornedor.app.data.remote.firebase.requireUidMatches
import com.dornedor.app.domain.model.BuyerRequest
import com.dornedor.app.domain.model.BuyerRequestStatus
import com.dornedor.app.util.parseTimestampMillis
import java.time.Instant
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.shareIn

@Singleton
class BuyerRequestRepository @Inject constructor(
    private val db: FirebaseDbDataSource,
    private val auth: FirebaseAuth,
    private val appScope: CoroutineScope,
) {
    /**
     * One database listener serves every subscriber. replay = 1 gives a late collector the last
     * list at once. WhileSubscribed(5_000) keeps the listener alive for five seconds after the
     * last collector leaves, so a brief gap such as a screen rebuild does not reconnect. A missing
     * node emits an empty list. Children with a null key, or whose value does not convert, are
     * dropped.
     */
    private val sharedRequests: Flow<List<BuyerRequest>> = db.observeChildren(NODE)
        .map { snapshot ->
            if (snapshot == null || !snapshot.exists()) emptyList()
            else snapshot.children.mapNotNull { child ->
                child.key?.let { child.toBuyerRequestOrNull(it) }
            }
        }
        .shareIn(appScope, SharingStarted.WhileSubscribed(5_000), replay = 1)

    /**
     * A createdAt that is missing or does not parse counts as 0, so those requests sort to the
     * end.
     */
    fun observeAllRequests(): Flow<List<BuyerRequest>> =
        sharedRequests.map { list ->
            list.sortedByDescending { parseTimestampMillis(it.createdAt) ?: 0L }
        }

    fun observeRequestsForUser(uid: String): Flow<List<BuyerRequest>> =
        sharedRequests.map { list ->
            list.filter { it.buyerId == uid }.sortedByDescending { parseTimestampMillis(it.createdAt) ?: 0L }
        }

    /**
     * The viewer's own requests are left out. Only statuses in MARKETPLACE_VISIBLE pass.
     */
    fun observeMarketplaceRequests(viewerUid: String): Flow<List<BuyerRequest>> =
        sharedRequests.map { list ->
            list.filter { it.buyerId != viewerUid && it.status in BuyerRequestStatus.MARKETPLACE_VISIBLE }
                .sortedByDescending { parseTimestampMillis(it.createdAt) ?: 0L }
        }

    /**
     * This uses its own listener on the child path, not the shared flow. It emits null once the
     * record is absent or no longer converts.
     */
    fun observeRequest(id: String): Flow<BuyerRequest?> =
        db.observeValue("$NODE/$id").map { snapshot ->
            if (snapshot == null || !snapshot.exists()) null else snapshot.toBuyerRequestOrNull(id)
        }

    /**
     * Returns null when nothing is stored at the path or the value is not a map. updateRequest and
     * updateStatus use this to find the owner.
     */
    suspend fun getRequest(id: String): BuyerRequest? {
        val snap = db.getValue("$NODE/$id")
        if (!snap.exists()) return null
        return snap.toBuyerRequestOrNull(id)
    }

    suspend fun createRequest(
        productName: String,
        quantity: Double,
        unit: String,
        maxPrice: Double,
        currency: String,
        location: String,
        deliveryAddress: String,
        buyerPhone: String,
        daysNeeded: Int,
        description: String?,
        specifications: String?,
        buyerName: String,
        buyerEmail: String,
        companyId: String?,
    ): String {
        // Authentication is checked before validation, so a signed-out caller fails first. Each
        // failed require throws IllegalArgumentException with the given message.
        val uid = auth.requireUid()
        require(productName.isNotBlank()) { "Product name is required" }
        require(quantity > 0) { "Quantity must be greater than zero" }
        require(maxPrice > 0) { "Max price must be greater than zero" }
        require(daysNeeded >= 1) { "Days needed must be at least 1" }
        require(location.isNotBlank()) { "Location is required" }
        require(deliveryAddress.isNotBlank()) { "Delivery address is required" }
        require(buyerPhone.isNotBlank()) { "Phone number is required" }

        // The id is allocated before the write so it can be stored both as the key and as the
        // record's own id field.
        val id = db.allocatePushId(NODE)
        // Instant.toString gives an ISO-8601 UTC string. createdAt and updatedAt start equal.
        val now = Instant.now().toString()
        // Blank inputs fall back to defaults: buyerName becomes "Unknown", unit becomes "kg" and
        // currency becomes "ZMW". A blank companyId, description or specifications becomes null.
        // Every new request starts with status "open".
        val request = BuyerRequest(
            id = id,
            buyerId = uid,
            buyerName = buyerName.ifBlank { "Unknown" },
            buyerEmail = buyerEmail,
            buyerPhone = buyerPhone.trim(),
            deliveryAddress = deliveryAddress.trim(),
            companyId = companyId?.takeIf { it.isNotBlank() },
            productName = productName.trim(),
            quantity = quantity,
            unit = unit.trim().ifBlank { "kg" },
            maxPrice = maxPrice,
            currency = currency.trim().ifBlank { "ZMW" },
            location = location.trim(),
            daysNeeded = daysNeeded,
            description = description?.trim()?.takeIf { it.isNotBlank() },
            specifications = specifications?.trim()?.takeIf { it.isNotBlank() },
            status = "open",
            createdAt = now,
            updatedAt = now,
        )
        // setValue writes the whole record at this path in one call.
        db.setValue("$NODE/$id", request.toFirebaseMap())
        return id
    }

    suspend fun updateRequest(
        id: String,
        productName: String,
        quantity: Double,
        unit: String,
        maxPrice: Double,
        currency: String,
        location: String,
        deliveryAddress: String,
        buyerPhone: String,
        daysNeeded: Int,
        description: String?,
        specifications: String?,
    ) {
        // A missing record throws IllegalStateException before any ownership or field checks.
        val existing = getRequest(id) ?: error("Request not found")
        auth.requireUidMatches(existing.buyerId)
        require(productName.isNotBlank()) { "Product name is required" }
        require(quantity > 0) { "Quantity must be greater than zero" }
        require(maxPrice > 0) { "Max price must be greater than zero" }
        require(daysNeeded >= 1) { "Days needed must be at least 1" }

        // Only these keys change. buyerId, buyerName, buyerEmail, companyId, status and createdAt
        // keep their stored values.
        val updates = mapOf(
            "productName" to productName.trim(),
            "quantity" to quantity,
            "unit" to unit.trim().ifBlank { "kg" },
            "maxPrice" to maxPrice,
            "currency" to currency.trim().ifBlank { "ZMW" },
            "location" to location.trim(),
            "deliveryAddress" to deliveryAddress.trim(),
            "buyerPhone" to buyerPhone.trim(),
            "daysNeeded" to daysNeeded,
            "description" to (description?.trim()?.takeIf { it.isNotBlank() }),
            "specifications" to (specifications?.trim()?.takeIf { it.isNotBlank() }),
            "updatedAt" to Instant.now().toString(),
        )
        db.updateChildren("$NODE/$id", updates)
    }

    /**
     * The status string is written as given. Only the existence check and the owner check come
     * first.
     */
    suspend fun updateStatus(id: String, status: String) {
        val existing = getRequest(id) ?: error("Request not found")
        auth.requireUidMatches(existing.buyerId)
        db.updateChildren(
            "$NODE/$id",
            mapOf("status" to status, "updatedAt" to Instant.now().toString()),
        )
    }

    /**
     * Goes through updateStatus, so only the owning buyer can cancel.
     */
    suspend fun cancelRequest(id: String) = updateStatus(id, "cancelled")

    /**
     * Sets status and updatedAt in one partial update, with no read of the record before it.
     */
    suspend fun markInProgress(id: String) {
        db.updateChildren(
            "$NODE/$id",
            mapOf(
                "status" to "in_progress",
                "updatedAt" to Instant.now().toString(),
            ),
        )
    }

    /**
     * Null optional fields are left out instead of written as null, so an absent key means the
     * value was not set.
     */
    private fun BuyerRequest.toFirebaseMap(): Map<String, Any?> = buildMap {
        put("id", id)
        put("buyerId", buyerId)
        put("buyerName", buyerName)
        put("buyerEmail", buyerEmail)
        put("buyerPhone", buyerPhone)
        put("deliveryAddress", deliveryAddress)
        companyId?.let { put("companyId", it) }
        put("productName", productName)
        put("quantity", quantity)
        put("unit", unit)
        put("maxPrice", maxPrice)
        put("currency", currency)
        put("location", location)
        put("daysNeeded", daysNeeded)
        description?.let { put("description", it) }
        specifications?.let { put("specifications", it) }
        put("status", status)
        put("createdAt", createdAt)
        put("updatedAt", updatedAt)
    }

    @Suppress("UNCHECKED_CAST")
    private fun DataSnapshot.toBuyerRequestOrNull(id: String): BuyerRequest? {
        // A value that is not a map, such as a primitive, a list or null, gives null instead of
        // throwing.
        val raw = value as? Map<String, Any?> ?: return null
        return BuyerRequest.fromFirebaseMap(id, raw)
    }

    companion object {
        private const val NODE = "buyerRequests"
    }
}
