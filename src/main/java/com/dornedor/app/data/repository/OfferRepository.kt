/*
 * Stores offers in the Realtime Database and moves each one through its statuses. The buyer
 * creates it as "pending", and it is then answered once as "accepted", "declined" or "withdrawn".
 * Every write first checks that the signed-in uid is the buyer or seller the action belongs to.
 * Each answer goes through a transaction that changes only a pending offer, so two competing
 * answers cannot both commit. Reads map snapshots field by field with lenient defaults, drop
 * records that fail to map, and sort lists newest first.
 */
package com.dornedor.app.data.repository

import android.util.Log
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DataSnapshot
import com.dornedor.app.data.remote.firebase.FirebaseDbDataSource
import com.dornedor.app.data.remote.firebase.requireUidMatches
import com.dornedor.app.domain.model.Listing
import com.dornedor.app.domain.model.Offer
import com.dornedor.app.domain.model.toPendingPurchase
import com.dornedor.app.util.parseTimestampMillis
import java.time.Instant
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * Offers a buyer makes on a listing, answered by the listing's seller.
 *
 * Uses Realtime Database path `offers/{offerId}`. Accepting an offer creates a pending purchase
 * through [PurchaseRepository]; accepting and declining notify the buyer at
 * `notifications/{buyerId}/{id}`.
 */
class OfferRepository @Inject constructor(
    private val db: FirebaseDbDataSource,
    private val purchaseRepository: PurchaseRepository,
    private val auth: FirebaseAuth,
) {
    /** Writes a pending offer on [listing] and returns its id. */
    suspend fun createOffer(
        listing: Listing,
        buyerUid: String,
        buyerName: String,
        buyerEmail: String?,
        offerAmount: Double,
        message: String,
        quantity: Int?,
        selectedTradeTerms: String?,
    ): String {
        // The buyer must be the signed-in user, and the seller comes from the listing. A blank
        // seller or buying your own listing fails with IllegalArgumentException.
        requireUidMatches(auth, buyerUid)
        val sellerUid = listing.ownerSellerUid()
        require(sellerUid.isNotBlank()) { "This listing has no seller" }
        require(sellerUid != buyerUid) { "You cannot make an offer on your own listing" }
        // The id is allocated first so it is stored inside the record as well as used as its key.
        val id = db.allocatePushId(NODE)
        // createdAt is an ISO-8601 instant string; the status changes below stamp updatedAt with
        // epoch milliseconds as a string instead.
        val now = Instant.now().toString()
        val offer = Offer(
            id = id,
            listingId = listing.id,
            listingTitle = listing.title,
            buyerId = buyerUid,
            buyerName = buyerName,
            buyerEmail = buyerEmail,
            sellerId = sellerUid,
            sellerName = listing.sellerName,
            offerAmount = offerAmount,
            askingPrice = listing.price,
            currency = listing.currency,
            message = message.trim(),
            status = "pending",
            createdAt = now,
            selectedTradeTerms = selectedTradeTerms?.takeIf { it.isNotBlank() },
        )
        // quantity is not part of Offer, so it is added to the stored map only when non-null, and
        // toOffer does not read it back.
        val map = offer.toFirebaseMap().toMutableMap()
        if (quantity != null) map["quantity"] = quantity
        db.setValue("$NODE/$id", map)
        return id
    }

    /** Offers the user made, newest first. */
    fun observeOffersForBuyer(uid: String): Flow<List<Offer>> =
        db.observeChildrenWhereEqual(NODE, "buyerId", uid).map { snap -> parseOffers(snap) }

    /** Offers made on the user's listings, newest first. */
    fun observeOffersForSeller(uid: String): Flow<List<Offer>> =
        db.observeChildrenWhereEqual(NODE, "sellerId", uid).map { snap -> parseOffers(snap) }

    /** Live status of one offer; a missing status reads as "pending". */
    fun observeOfferStatus(offerId: String): Flow<String> =
        db.observeValue("$NODE/$offerId/status").map { snap ->
            snap?.getValue(String::class.java)?.takeIf { it.isNotBlank() } ?: "pending"
        }

    /**
     * Seller accepts a pending offer: the offer turns "accepted", a pending purchase is created
     * from it, and the buyer is notified. Returns the purchase id.
     */
    suspend fun acceptOffer(offerId: String): String {
        // A missing offer fails with IllegalStateException, and only the offer's seller may
        // accept.
        val offer = getOffer(offerId) ?: error("This offer no longer exists")
        requireUidMatches(auth, offer.sellerId)
        // One timestamp is shared by the status change, the new purchase and a possible revert.
        val now = System.currentTimeMillis().toString()
        // The status flips before the purchase exists, so a second accept or a decline arriving
        // now fails in the transaction.
        setStatusIfPending(offerId, "accepted", now)
        val purchaseId = try {
            purchaseRepository.createPurchase(offer.toPendingPurchase(now))
        } catch (e: Exception) {
            // Without an order the offer stays open, so the seller can try again.
            runCatching { db.updateChildren("$NODE/$offerId", mapOf("status" to "pending", "updatedAt" to now)) }
            throw e
        }
        // notifyBuyer swallows its failures, so the purchase id is returned even when the
        // notification is not written.
        notifyBuyer(
            offer = offer,
            type = "offer_accepted",
            title = "Offer accepted",
            message = "Your offer on \"${offer.listingTitle}\" was accepted. Pay to complete the order.",
            purchaseId = purchaseId,
        )
        return purchaseId
    }

    /** Seller declines a pending offer; the buyer is notified. */
    suspend fun declineOffer(offerId: String) {
        val offer = getOffer(offerId) ?: error("This offer no longer exists")
        requireUidMatches(auth, offer.sellerId)
        setStatusIfPending(offerId, "declined", System.currentTimeMillis().toString())
        notifyBuyer(
            offer = offer,
            type = "offer_declined",
            title = "Offer declined",
            message = "Your offer on \"${offer.listingTitle}\" was declined.",
            purchaseId = null,
        )
    }

    /** Buyer withdraws their own pending offer, so the seller can no longer accept it. */
    suspend fun withdrawOffer(offerId: String) {
        val offer = getOffer(offerId) ?: error("This offer no longer exists")
        requireUidMatches(auth, offer.buyerId)
        setStatusIfPending(offerId, "withdrawn", System.currentTimeMillis().toString())
    }

    private suspend fun getOffer(offerId: String): Offer? {
        // A blank id returns null without a read, so callers report that the offer no longer
        // exists.
        if (offerId.isBlank()) return null
        val snap = db.getValue("$NODE/$offerId")
        return if (snap.exists()) snap.toOffer(offerId) else null
    }

    /** Moves the offer from "pending" to [status] atomically, so it is answered only once. */
    private suspend fun setStatusIfPending(offerId: String, status: String, now: String) {
        // The database may run the transaction function more than once, so current is reset on
        // every run and holds only the last run's reading.
        var current: String? = null
        val result = db.runTransaction("$NODE/$offerId") { data ->
            current = null
            // A missing node commits with nothing changed, and current stays null, so the first
            // check below reports the offer as gone.
            if (data.value == null) return@runTransaction true
            // A missing or blank status counts as pending, matching toOffer's default. For
            // example, status "" reads as "pending", so the answer goes ahead.
            current = data.child("status").value?.toString()?.ifBlank { null } ?: "pending"
            if (current != "pending") return@runTransaction false
            data.child("status").value = status
            data.child("updatedAt").value = now
            true
        }
        check(current != null) { "This offer no longer exists" }
        // For example, declining an offer whose stored status is "accepted" makes the function
        // return false. When the transaction is then not committed, this fails with "This offer
        // was already accepted".
        check(result.committed) { "This offer was already $current" }
    }

    private suspend fun notifyBuyer(
        offer: Offer,
        type: String,
        title: String,
        message: String,
        purchaseId: String?,
    ) {
        // Without a buyer id there is no notification path to write to.
        if (offer.buyerId.isBlank()) return
        // Failures are logged, never thrown: the answer to the offer already stands.
        runCatching {
            val id = db.allocatePushId("notifications/${offer.buyerId}")
            // purchaseId is added only on accept; a decline carries offerId and listingId alone.
            val metadata = buildMap<String, Any> {
                put("offerId", offer.id)
                put("listingId", offer.listingId)
                if (purchaseId != null) put("purchaseId", purchaseId)
            }
            db.setValue(
                "notifications/${offer.buyerId}/$id",
                mapOf(
                    "id" to id,
                    "type" to type,
                    "title" to title,
                    "message" to message,
                    "read" to false,
                    "userId" to offer.buyerId,
                    "fromUid" to offer.sellerId,
                    "createdAt" to Instant.now().toString(),
                    "metadata" to metadata,
                ),
            )
        }.onFailure { e -> Log.w(TAG, "notification write failed for ${offer.buyerId}", e) }
    }

    private fun parseOffers(snap: DataSnapshot?): List<Offer> {
        // A null or absent snapshot means no offer matched the query, which gives an empty list.
        if (snap == null || !snap.exists()) return emptyList()
        // Offers whose createdAt does not parse sort as 0, after every dated offer.
        return snap.children
            .mapNotNull { child ->
                val key = child.key ?: return@mapNotNull null
                // A record that fails to map is logged and dropped rather than failing the whole
                // list.
                runCatching { child.toOffer(key) }
                    .onFailure { Log.w(TAG, "skip bad offer $key", it) }
                    .getOrNull()
            }
            .sortedByDescending { parseTimestampMillis(it.createdAt) ?: 0L }
    }

    /**
     * Field names must match those toOffer reads. A null buyerEmail or selectedTradeTerms is
     * written as null, which leaves that child absent.
     */
    private fun Offer.toFirebaseMap(): Map<String, Any?> = mapOf(
        "id" to id,
        "listingId" to listingId,
        "listingTitle" to listingTitle,
        "buyerId" to buyerId,
        "buyerName" to buyerName,
        "buyerEmail" to buyerEmail,
        "sellerId" to sellerId,
        "sellerName" to sellerName,
        "offerAmount" to offerAmount,
        "askingPrice" to askingPrice,
        "currency" to currency,
        "message" to message,
        "status" to status,
        "createdAt" to createdAt,
        "selectedTradeTerms" to selectedTradeTerms,
    )

    /**
     * Missing strings read as "", currency falls back to "ZMW" and status to "pending", and blank
     * optional fields become null.
     */
    private fun DataSnapshot.toOffer(id: String): Offer = Offer(
        id = id,
        listingId = readString("listingId"),
        listingTitle = readString("listingTitle"),
        buyerId = readString("buyerId"),
        buyerName = readString("buyerName"),
        buyerEmail = readString("buyerEmail").takeIf { it.isNotBlank() },
        sellerId = readString("sellerId"),
        sellerName = readString("sellerName"),
        offerAmount = readDouble("offerAmount"),
        askingPrice = readDouble("askingPrice"),
        currency = readString("currency").ifBlank { "ZMW" },
        message = readString("message"),
        status = readString("status").ifBlank { "pending" },
        createdAt = readString("createdAt"),
        selectedTradeTerms = readString("selectedTradeTerms").takeIf { it.isNotBlank() },
    )

    private fun DataSnapshot.readString(key: String): String =
        child(key).value?.toString().orEmpty()

    /**
     * Amounts may be stored as numbers or numeric strings. "12.5" reads 12.5, while "abc", null or
     * a nested node reads 0.0.
     */
    private fun DataSnapshot.readDouble(key: String): Double = when (val v = child(key).value) {
        is Number -> v.toDouble()
        is String -> v.toDoubleOrNull() ?: 0.0
        else -> 0.0
    }

    private companion object {
        const val NODE = "offers"
        const val TAG = "OfferRepository"
    }
}
