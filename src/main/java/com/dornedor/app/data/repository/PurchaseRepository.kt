/*
 * Reads and writes marketplace purchase records in a Firebase Realtime Database through
 * FirebaseDbDataSource, and keeps listing stock in step with new orders. One shared, replaying
 * stream of the whole `purchases` node feeds every list observer, and each observer then filters
 * by user id in memory. Writes first resolve the signed-in uid with requireUid and check that the
 * caller is a party to the order. Order creation reserves listing stock in a transaction before
 * pushing the record, and puts that stock back if the push fails. Snapshot parsing accepts several
 * alternative key names and values stored as either strings or numbers, falling back to defaults
 * rather than failing.
 */
package com.dornedor.app.data.repository

import android.util.Log
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DataSnapshot
import com.dornedor.app.data.remote.firebase.FirebaseDbDataSource
import com.dornedor.app.data.remote.firebase.requireUid
import com.dornedor.app.domain.model.Purchase
import com.dornedor.app.domain.model.PurchaseFees
import com.dornedor.app.domain.model.ShippingAddress
import java.time.Instant
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.math.abs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.shareIn

/**
 * Singleton so that every caller shares the one `sharedPurchases` upstream instead of opening its
 * own listener on the whole `purchases` node.
 */
@Singleton
class PurchaseRepository @Inject constructor(
    private val db: FirebaseDbDataSource,
    private val auth: FirebaseAuth,
    private val appScope: CoroutineScope,
) {
    /**
     * All purchases, parsed with an always-true predicate. shareIn keeps the upstream alive for 5
     * seconds after the last collector leaves, so a quick screen change does not resubscribe.
     * replay = 1 hands a new collector the latest list at once.
     */
    private val sharedPurchases: Flow<List<Purchase>> =
        db.observeChildren("purchases")
            .map { snap -> parsePurchases(snap) { true } }
            .shareIn(appScope, SharingStarted.WhileSubscribed(5_000), replay = 1)

    /** Orders where the user is the buyer **or** the seller. */
    fun observePurchasesForUser(uid: String): Flow<List<Purchase>> =
        sharedPurchases.map { all -> all.filter { p -> p.buyerId == uid || p.sellerId == uid } }
    /**
     * Narrower than observePurchasesForUser: only orders whose sellerId equals uid, so the user's
     * own buys are left out.
     */
    fun observeSalesForUser(uid: String): Flow<List<Purchase>> =
        sharedPurchases.map { all -> all.filter { p -> p.sellerId == uid } }

    /**
     * The shared stream itself, unfiltered, with the same replay and 5-second keep-alive
     * behaviour.
     */
    fun observeAllPurchases(): Flow<List<Purchase>> = sharedPurchases

    /** Returns true when the `purchases` node can be read. */
    suspend fun pingPurchases(): Boolean = runCatching {
        // Any exception thrown by the read becomes false; the snapshot's contents are ignored.
        db.getValue("purchases")
    }.map { true }.getOrDefault(false)

    /**
     * Turns the children of a `purchases` snapshot into Purchase values, keeping those the
     * predicate accepts. A null or absent snapshot yields an empty list.
     */
    internal fun parsePurchases(
        snap: DataSnapshot?,
        predicate: (Purchase) -> Boolean,
    ): List<Purchase> {
        if (snap == null || !snap.exists()) return emptyList()
        return try {
            // A child with no key, or one whose toPurchase throws, is dropped on its own and the
            // rest of the list survives.
            snap.children.mapNotNull { ds ->
                val id = ds.key ?: return@mapNotNull null
                try {
                    val p = ds.toPurchase(id)
                    if (predicate(p)) p else null
                } catch (e: Exception) {
                    Log.w("PurchaseRepository", "skip bad purchase $id", e)
                    null
                }
            }
        } catch (e: Exception) {
            // This outer catch covers failures while iterating children, as opposed to parsing one
            // child. The whole result then becomes empty instead of failing the stream.
            Log.e("PurchaseRepository", "observe purchases parse failed", e)
            emptyList()
        }
    }

    /**
     * Returns the key generated by pushValue. The caller must be the buyer or the seller. Stock is
     * reserved before the order is written, so a failed write can hand the stock back.
     */
    suspend fun createPurchase(purchase: Purchase): String {
        val uid = requireUid(auth)
        if (purchase.buyerId != uid && purchase.sellerId != uid) {
            throw SecurityException("Caller must be the buyer or seller on this purchase")
        }

        // Step 1: reserve stock so a finite listing is not over-sold. Any
        // failure here is soft; the order is still created.
        var reserved = false
        val listingId = purchase.listingId.trim()
        val qty = purchase.quantity
        // A blank listing id or a quantity of zero or less skips reservation entirely. For
        // example, quantity 0 creates the order without touching the listing.
        if (listingId.isNotBlank() && qty > 0) {
            try {
                decrementListingStock(listingId, qty)
                reserved = true
            } catch (e: Throwable) {
                // Catching Throwable also swallows the check failures from decrementListingStock.
                // An out-of-stock or deleted listing is therefore logged here rather than stopping
                // the order.
                Log.w("PurchaseRepository", "stock reserve skipped for $listingId (order will still be created)", e)
            }
        }

        // Step 2: create the order. If it fails, put the reserved stock back.
        return try {
            // includeId is false because the database key produced by pushValue becomes the order
            // id.
            val map = toFirebaseMap(purchase, includeId = false).toMutableMap()
            // The buyer id is also written as `userId`, which the read paths use as a fallback
            // whenever `buyerId` is blank.
            if (purchase.buyerId.isNotBlank()) map["userId"] = purchase.buyerId
            db.pushValue("purchases", map)
        } catch (e: Exception) {
            // Restore runs only if this call actually reserved stock. Its own failure is discarded
            // so that the caller sees the original push error.
            if (reserved) runCatching { restoreListingStock(listingId, qty) }
            throw e
        }
    }

    /** Atomically subtract [qty] from `listings/{id}/quantity`. */
    private suspend fun decrementListingStock(listingId: String, qty: Int) {
        // These are captured outside the handler because the transaction body may run more than
        // once. They are reset at the start of each run so that a later attempt does not inherit
        // an earlier attempt's outcome.
        var failMessage: String? = null
        var exists = false
        val result = db.runTransaction("listings/$listingId") { current ->
            failMessage = null
            exists = false
            // A missing listing returns true without any change. exists stays false, so the second
            // check below reports that the listing no longer exists.
            if (current.value == null) {
                true
            } else {
                exists = true
                // The quantity is read through coerceInt, so a stored "5" counts the same as 5. A
                // missing or non-numeric value counts as 0, which is then reported as out of
                // stock.
                val available = coerceInt(current.child("quantity").value, 0)
                // Example: available 2 with qty 3 gives false and "Only 2 left in stock".
                // Available 0 gives "This listing is out of stock".
                if (available < qty) {
                    failMessage = if (available <= 0) "This listing is out of stock"
                        else "Only $available left in stock"
                    false
                } else {
                    val remaining = available - qty
                    current.child("quantity").value = remaining
                    // Example: available 3 with qty 3 leaves 0, so the listing is also marked
                    // "sold". Available 5 with qty 3 leaves 2 and the status stays unchanged.
                    if (remaining <= 0) {
                        current.child("status").value = "sold"
                    }
                    true
                }
            }
        }
        // The specific stock message wins when the handler set one; otherwise a generic retry
        // message is used. Each check throws IllegalStateException.
        check(result.committed) { failMessage ?: "Could not reserve stock. Try again." }
        check(exists) { "This listing no longer exists" }
    }

    /**
     * Reverses decrementListingStock by adding qty back. A listing deleted in the meantime is left
     * alone.
     */
    private suspend fun restoreListingStock(listingId: String, qty: Int) {
        db.runTransaction("listings/$listingId") { current ->
            if (current.value == null) return@runTransaction true
            val available = coerceInt(current.child("quantity").value, 0)
            current.child("quantity").value = available + qty
            // If we previously flipped a listing to "sold" (because qty went to
            // zero) but the order failed, restore it to "active" so buyers can
            // still see and buy it.
            if (available + qty > 0) {
                // Only a "sold" status, in any letter case, is flipped. Any other status the
                // listing has is kept. Example: quantity 0 and "sold", plus qty 3, gives quantity
                // 3 and "active".
                val status = current.child("status").value?.toString().orEmpty()
                if (status.equals("sold", ignoreCase = true)) {
                    current.child("status").value = "active"
                }
            }
            true
        }
    }

    /**
     * Numbers are truncated, so 2.9 becomes 2. Strings must parse as whole integers, so "2.5"
     * gives the fallback.
     */
    private fun coerceInt(value: Any?, fallback: Int = 0): Int = when (value) {
        is Number -> value.toInt()
        is String -> value.toIntOrNull() ?: fallback
        else -> fallback
    }

    /**
     * Either party to the order may set any status string. updatedAt is stored as epoch
     * milliseconds in text form.
     */
    suspend fun updatePurchaseStatus(id: String, status: String) {
        requirePurchaseParty(id)
        db.updateChildren(
            "purchases/$id",
            mapOf(
                "status" to status,
                "updatedAt" to System.currentTimeMillis().toString(),
            ),
        )
    }

    /**
     * Returns null both for a missing node and for a node that fails to parse, so callers cannot
     * tell the two cases apart.
     */
    suspend fun getPurchaseOnce(id: String): Purchase? {
        val snap = db.getValue("purchases/$id")
        if (!snap.exists()) return null
        return try {
            snap.toPurchase(id)
        } catch (e: Exception) {
            Log.w("PurchaseRepository", "getPurchaseOnce parse failed $id", e)
            null
        }
    }

    suspend fun updatePurchaseTracking(id: String, trackingNumber: String) {
        // Tracking is only allowed by the seller — enforce at the repo boundary.
        val snap = db.getValue("purchases/$id")
        // The existence check runs before the uid check, so a missing order reports "no longer
        // exists" even to a non-party.
        check(snap.exists()) { "This order no longer exists" }
        val sellerId = snap.child("sellerId").getValue(String::class.java).orEmpty()
        // Unlike requirePurchaseParty, the buyer is rejected here; only the stored sellerId
        // matches.
        if (requireUid(auth) != sellerId) {
            throw SecurityException("Only the seller can update tracking")
        }
        db.updateChildren(
            "purchases/$id",
            mapOf(
                "trackingNumber" to trackingNumber,
                "updatedAt" to System.currentTimeMillis().toString(),
            ),
        )
    }

    /**
     * Throws IllegalStateException for a missing order and SecurityException when the caller
     * matches neither party. The buyer is resolved the same way toPurchase does it.
     */
    private suspend fun requirePurchaseParty(id: String) {
        val uid = requireUid(auth)
        val snap = db.getValue("purchases/$id")
        check(snap.exists()) { "This order no longer exists" }
        // A blank `buyerId` falls back to `userId`, matching what createPurchase writes.
        val buyerId = snap.child("buyerId").getValue(String::class.java)?.takeIf { it.isNotBlank() }
            ?: snap.child("userId").getValue(String::class.java).orEmpty()
        val sellerId = snap.child("sellerId").getValue(String::class.java).orEmpty()
        if (uid != buyerId && uid != sellerId) {
            throw SecurityException("Caller is not a party to this order")
        }
    }

    /** Buyer-initiated "I've paid" signal. Does not change [Purchase.status]. */
    suspend fun markBuyerReportedPaid(id: String) {
        // The party check is the generic one, so either the buyer or the seller passes it.
        requirePurchaseParty(id)
        db.updateChildren(
            "purchases/$id",
            mapOf(
                "buyerReportedPaidAt" to System.currentTimeMillis().toString(),
                "updatedAt" to System.currentTimeMillis().toString(),
            ),
        )
    }

    /**
     * Stores a review for a seller keyed by `sellerId`/`purchaseId`; fails if
     * one already exists for that order.
     */
    suspend fun submitSellerReview(
        sellerId: String,
        purchaseId: String,
        reviewerId: String,
        rating: Int,
        text: String,
        listingTitle: String?,
    ): Result<Unit> = runCatching {
        // runCatching turns every thrown check, including SecurityException, into a failed Result,
        // so this function itself never throws for these cases.
        require(rating in 1..5) { "Invalid rating" }
        val uid = requireUid(auth)
        if (reviewerId != uid) {
            throw SecurityException("Reviewer must be the signed-in user")
        }
        val order = db.getValue("purchases/$purchaseId")
        check(order.exists()) { "This order no longer exists" }
        val orderBuyerId = order.child("buyerId").getValue(String::class.java)?.takeIf { it.isNotBlank() }
            ?: order.child("userId").getValue(String::class.java).orEmpty()
        val orderSellerId = order.child("sellerId").getValue(String::class.java).orEmpty()
        // Two conditions must both hold: the caller is the order's buyer, and the sellerId
        // argument matches the order's seller. This stops a review from being filed under a
        // different seller.
        if (uid != orderBuyerId || orderSellerId != sellerId) {
            throw SecurityException("Only the buyer can review the seller on this order")
        }
        val path = "sellerReviews/$sellerId/$purchaseId"
        val existing = db.getValue(path)
        // At most one review per seller and order, since the purchase id is the last path segment.
        check(!existing.exists()) { "You already reviewed this order" }
        val map = buildMap<String, Any> {
            put("rating", rating)
            put("text", text.trim())
            put("reviewerId", reviewerId)
            // Instant.toString gives an ISO-8601 UTC timestamp, unlike the epoch-millisecond
            // strings used for the order's own times.
            put("createdAt", Instant.now().toString())
            // The title is stored as given, untrimmed, and omitted when null or blank. The review
            // text is trimmed.
            if (!listingTitle.isNullOrBlank()) put("listingTitle", listingTitle)
        }
        db.setValue(path, map)
    }

    /**
     * Watches only the `purchases/{id}` node, not the shared list stream used by the other
     * observers.
     */
    fun observePurchase(purchaseId: String): Flow<Purchase?> =
        ObservePurchaseFlow(db.observeValue("purchases/$purchaseId"), this, purchaseId)

    /**
     * Builds a Purchase from a snapshot, tolerating missing fields and alternative key names. It
     * throws only if a typed getValue cannot convert a stored value.
     */
    internal fun DataSnapshot.toPurchase(id: String): Purchase {
        val addrSnap = child("shippingAddress")
        // An absent address node gives null; a present one gives empty strings for any missing
        // fields.
        val shippingAddress = if (addrSnap.exists()) {
            ShippingAddress(
                street = addrSnap.child("street").getValue(String::class.java).orEmpty(),
                city = addrSnap.child("city").getValue(String::class.java).orEmpty(),
                state = addrSnap.child("state").getValue(String::class.java).orEmpty(),
                zipCode = addrSnap.child("zipCode").getValue(String::class.java).orEmpty(),
                country = addrSnap.child("country").getValue(String::class.java).orEmpty(),
                phone = addrSnap.child("phone").getValue(String::class.java).orEmpty(),
            )
        } else {
            null
        }

        // Defaults to 1 when missing or unparsable.
        val quantity = readInt("quantity", 1)
        // The first non-zero value among the three keys is used, but only if it is positive.
        // Otherwise the total is derived as pricePerUnit times the quantity, with the quantity
        // raised to at least 1. Example: pricePerUnit 40 with quantity 3 gives 120; with quantity
        // 0 it gives 40.
        val totalAmount = readDoubleCoalescing("totalAmount", "amount", "total").takeIf { it > 0 }
            ?: (readDouble("pricePerUnit", 0.0) * quantity.coerceAtLeast(1))

        // The order date may be stored under several key names, as a string
        // or a number; take the first one present.
        val createdAt = readStringCoalescing(
            "timestamp", "createdAt", "purchaseDate", "date",
        )
        // Same conversion rules as createdAt, giving "" when the key is absent.
        val updatedAt = readStringCoalescing("updatedAt")

        val listingId = child("listingId").getValue(String::class.java).orEmpty()
        // `listingTitle` falls back to `commodityName` when blank.
        val listingTitle =
            child("listingTitle").getValue(String::class.java).orEmpty().ifBlank {
                child("commodityName").getValue(String::class.java).orEmpty()
            }

        return Purchase(
            id = id,
            listingId = listingId,
            listingTitle = listingTitle,
            buyerId = child("buyerId").getValue(String::class.java).orEmpty().ifBlank {
                child("userId").getValue(String::class.java).orEmpty()
            },
            buyerName = child("buyerName").getValue(String::class.java).orEmpty(),
            sellerId = child("sellerId").getValue(String::class.java).orEmpty(),
            sellerName = child("sellerName").getValue(String::class.java).orEmpty(),
            companyId = child("companyId").getValue(String::class.java).orEmpty().takeIf { it.isNotBlank() },
            sellerCompanyId = child("sellerCompanyId").getValue(String::class.java)
                .orEmpty().takeIf { it.isNotBlank() },
            quantity = quantity,
            totalAmount = totalAmount,
            currency = child("currency").getValue(String::class.java) ?: "ZMW",
            status = child("status").getValue(String::class.java) ?: "pending",
            paymentMethod = child("paymentMethod").getValue(String::class.java).orEmpty(),
            paymentPhone = child("paymentPhone").getValue(String::class.java),
            createdAt = createdAt,
            updatedAt = updatedAt,
            shippingAddress = shippingAddress,
            deliveryMethod = child("deliveryMethod").getValue(String::class.java),
            trackingNumber = child("trackingNumber").getValue(String::class.java),
            buyerReportedPaidAt = child("buyerReportedPaidAt").getValue(String::class.java),
            selectedTradeTerms = child("selectedTradeTerms")
                .getValue(String::class.java).orEmpty().takeIf { it.isNotBlank() },
            transportPriceAdjustment = readDouble("transportPriceAdjustment", 0.0),
            fees = readFees(),
        )
    }

    /** Parses the `fees` sub‑node; null when absent or without a breakdown. */
    private fun DataSnapshot.readFees(): PurchaseFees? {
        // Amounts default to 0.0 individually. The fee currency falls back to the order-level
        // currency, since the bare child call targets the order snapshot, and then to the default
        // code.
        val f = child("fees")
        if (!f.exists()) return null
        val fees = PurchaseFees(
            subtotal = f.readDouble("subtotal", 0.0),
            platformFee = f.readDouble("platformFee", 0.0),
            governmentFee = f.readDouble("governmentFee", 0.0),
            sellerNet = f.readDouble("sellerNet", 0.0),
            totalPayable = f.readDouble("totalPayable", 0.0),
            currency = f.child("currency").getValue(String::class.java)
                ?: child("currency").getValue(String::class.java)
                ?: "ZMW",
            scheduleVersion = f.child("scheduleVersion").getValue(String::class.java).orEmpty(),
        )
        // Returns null when the assembled fees report no breakdown, even if the node exists.
        return fees.takeIf { it.hasBreakdown }
    }

    /**
     * Fees, companyId and sellerCompanyId are not written by this map. Nullable fields are passed
     * through as null values.
     */
    private fun toFirebaseMap(
        purchase: Purchase,
        includeId: Boolean,
    ): Map<String, Any?> {
        val map = mutableMapOf<String, Any?>(
            "listingId" to purchase.listingId,
            "listingTitle" to purchase.listingTitle,
            "buyerId" to purchase.buyerId,
            "buyerName" to purchase.buyerName,
            "sellerId" to purchase.sellerId,
            "sellerName" to purchase.sellerName,
            "quantity" to purchase.quantity,
            "totalAmount" to purchase.totalAmount,
            "currency" to purchase.currency,
            "status" to purchase.status,
            "paymentMethod" to purchase.paymentMethod,
            "paymentPhone" to purchase.paymentPhone,
            "createdAt" to purchase.createdAt,
            "updatedAt" to purchase.updatedAt,
            "deliveryMethod" to purchase.deliveryMethod,
            "trackingNumber" to purchase.trackingNumber,
            "buyerReportedPaidAt" to purchase.buyerReportedPaidAt,
            "selectedTradeTerms" to purchase.selectedTradeTerms,
            "transportPriceAdjustment" to purchase.transportPriceAdjustment,
        )
        // The id is written only when requested and non-empty.
        if (includeId && purchase.id.isNotEmpty()) {
            map["id"] = purchase.id
        }
        purchase.shippingAddress?.let { addr ->
            map["shippingAddress"] = mapOf(
                "street" to addr.street,
                "city" to addr.city,
                "state" to addr.state,
                "zipCode" to addr.zipCode,
                "country" to addr.country,
                "phone" to addr.phone,
            )
        }
        return map
    }

    /**
     * A missing key, or a value that is neither a number nor a numeric string, yields the
     * fallback. Example: "12.5" gives 12.5, while true gives the fallback.
     */
    private fun DataSnapshot.readDouble(key: String, fallback: Double = 0.0): Double {
        val snap = child(key)
        if (!snap.exists()) return fallback
        return when (val v = snap.value) {
            is Number -> v.toDouble()
            is String -> v.toDoubleOrNull() ?: fallback
            else -> fallback
        }
    }

    /**
     * Numbers are truncated, while strings must be whole integers. Example: "3" gives 3, but "3.5"
     * gives the fallback, which is 1 for quantity.
     */
    private fun DataSnapshot.readInt(key: String, fallback: Int = 0): Int {
        val snap = child(key)
        if (!snap.exists()) return fallback
        return when (val v = snap.value) {
            is Number -> v.toInt()
            is String -> v.toIntOrNull() ?: fallback
            else -> fallback
        }
    }

    /**
     * Reads the first non-zero amount found across [keys] (root-level keys, in
     * priority order).
     */
    private fun DataSnapshot.readDoubleCoalescing(vararg keys: String): Double {
        // Zero is treated as absent, so a stored 0 under an earlier key lets a later key win.
        // Example: totalAmount 0 and amount "120.5" gives 120.5.
        for (key in keys) {
            val value = readDouble(key, 0.0)
            if (value != 0.0) return value
        }
        return 0.0
    }

    /**
     * Reads the first non-blank string across [keys]. Numeric values are
     * converted to text, whole numbers without a fractional part.
     */
    private fun DataSnapshot.readStringCoalescing(vararg keys: String): String {
        // Values that are neither strings nor numbers, such as nested nodes or booleans, are
        // skipped along with blank strings. Example: with no `timestamp` and createdAt stored as
        // the number 1700000000000, the result is "1700000000000".
        for (key in keys) {
            val value = child(key).value
            val text = when (value) {
                is String -> value
                is Number -> value.formatWireNumber()
                else -> null
            }
            if (!text.isNullOrBlank()) return text
        }
        return ""
    }

    /**
     * Renders a numeric wire value as text without a fractional part when it
     * is a finite whole number within the `Long` range; anything else falls
     * back to the plain numeric string.
     */
    private fun Number.formatWireNumber(): String {
        val d = toDouble()
        // The abs comparison is false for infinity and NaN, so those fall through to toString.
        // Example: 1700000000000.0 gives "1700000000000", while 1.5 stays "1.5".
        val fitsLong = abs(d) <= Double.MAX_VALUE &&
            d % 1.0 == 0.0 && d >= Long.MIN_VALUE.toDouble() && d <= Long.MAX_VALUE.toDouble()
        return if (fitsLong) d.toLong().toString() else toString()
    }
}
