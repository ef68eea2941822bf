package com.dornedor.app.data.repository

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DataSnapshot
import com.dornedor.app.data.remote.firebase.FirebaseDbDataSource
import com.dornedor.app.data.remote.firebase.requireUid
import com.dornedor.app.data.remote.firebase.requireUidMatches
import com.dornedor.app.domain.model.Auction
import com.dornedor.app.domain.model.AuctionBidRules
import com.dornedor.app.domain.model.Purchase
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.shareIn

/** Auctions over [FirebaseDbDataSource]. Bids are written via [FirebaseDbDataSource.runTransaction]. */
@Singleton
class AuctionRepository @Inject constructor(
    private val db: FirebaseDbDataSource,
    private val storefrontRepository: StorefrontRepository,
    private val purchaseRepository: PurchaseRepository,
    private val auth: FirebaseAuth,
    appScope: CoroutineScope,
) {
    /**
     * Single listener on the `auctions` node, shared by all subscribers. Malformed entries are
     * logged and skipped.
     */
    private val sharedAuctions: Flow<List<Auction>> = db.observeChildren("auctions")
        .map { snap ->
            if (snap == null || !snap.exists()) emptyList()
            else snap.children.mapNotNull { s ->
                val id = s.key ?: return@mapNotNull null
                runCatching { s.toAuction(id) }
                    .onFailure { android.util.Log.w("AuctionRepository", "skipping malformed auction $id", it) }
                    .getOrNull()
            }
        }
        .shareIn(appScope, SharingStarted.WhileSubscribed(5_000), replay = 1)

    /**
     * All callers receive the same flow. With replay = 1, a new subscriber gets the latest list at
     * once, and the listener stays open for 5 seconds after the last subscriber leaves.
     */
    fun observeAuctions(): Flow<List<Auction>> = sharedAuctions

    suspend fun getAuction(id: String): Auction? {
        val snap = db.getValue("auctions/$id")
        // Unlike observeAuctions, a malformed entry here throws instead of being skipped.
        return if (snap.exists()) snap.toAuction(id) else null
    }

    suspend fun createAuction(auction: Auction): String {
        val id = db.pushValue("auctions", auction.toFirebaseMap(includeId = false))
        try {
            if (auction.sellerId.isNotBlank()) {
                // A storefront failure is only logged. The auction is already stored, and its id
                // is still returned.
                storefrontRepository.ensureMinimalStorefrontForSeller(auction.sellerId)
            }
        } catch (e: Exception) {
            android.util.Log.w("AuctionRepository", "ensureMinimalStorefrontForSeller", e)
        }
        return id
    }

    /**
     * Creates a [Purchase] for an ended auction's winner and links it to the auction
     * (`purchaseId`). Returns the existing `purchaseId` if one is already linked (idempotent),
     * or null when there is nothing to claim. The claim is reserved atomically with
     * [FirebaseDbDataSource.runTransaction].
     */
    suspend fun ensureWinnerPurchase(auction: Auction): String? {
        // Fast-fail: only an ended auction with a winner and at least one bid can have a
        // purchase. The transaction below re-checks the live data.
        if (!AuctionBidRules.isEnded(auction.status, auction.endTime, System.currentTimeMillis())) return null
        val winnerId = auction.highestBidderId?.takeIf { it.isNotBlank() } ?: return null
        if (auction.sellerId.isBlank() || !auction.hasBids()) return null
        // Already linked?
        val existing = db.getValue("auctions/${auction.id}/purchaseId")
            .getValue(String::class.java)
        if (!existing.isNullOrBlank() && existing != "claiming") return existing
        // Atomically reserve the claim — only one caller can move `purchaseId` to "claiming",
        // so two concurrent calls can never both create a Purchase.
        var claimedByUs = false
        var existingPurchaseId: String? = null
        // Firebase may run this handler more than once, each time with fresh data, so the two
        // flags are reset at the top. Only the last run's values are read after the call.
        val claim = db.runTransaction("auctions/${auction.id}") { data ->
            claimedByUs = false
            existingPurchaseId = null
            // With no data for the node, the handler commits without writing. If the auction
            // really is absent, the commit succeeds with claimedByUs still false, so the function
            // returns null.
            if (data.value == null) return@runTransaction true
            val existingPurchase = data.child("purchaseId").value?.toString()
            // A "claiming" value is not treated as a linked purchase here. Only a real id ends the
            // transaction early, and that id is handed back through existingPurchaseId.
            if (!existingPurchase.isNullOrBlank() && existingPurchase != "claiming") {
                existingPurchaseId = existingPurchase
                return@runTransaction false
            }
            // Revalidate against the live transaction data rather than the possibly stale
            // `auction`: the auction must have ended and have a highest bidder.
            val status = data.child("status").value?.toString() ?: "active"
            val endTime = data.child("endTime").value?.toString() ?: ""
            if (!AuctionBidRules.isEnded(status, endTime, System.currentTimeMillis())) {
                return@runTransaction false
            }
            val liveHighestBidderId = data.child("highestBidderId").value?.toString() ?: ""
            if (liveHighestBidderId.isBlank()) {
                return@runTransaction false
            }
            // The reservation marker is written in the same transaction as the checks above, so
            // the checks and the write commit together or not at all.
            data.child("purchaseId").value = "claiming"
            claimedByUs = true
            true
        }
        // The handler aborted: a purchase was already linked, the auction has not ended, or there
        // is no bidder. A failed transaction also lands here. The "claiming" marker is never
        // returned as an id.
        if (!claim.committed) {
            if (!existingPurchaseId.isNullOrBlank() && existingPurchaseId != "claiming") {
                return existingPurchaseId
            }
            // Re-read the stored value rather than assume nothing was linked.
            val committed = db.getValue("auctions/${auction.id}/purchaseId")
                .getValue(String::class.java)
            return if (!committed.isNullOrBlank() && committed != "claiming") committed else null
        }
        // Committed without a claim happens only when the auction node was absent.
        if (!claimedByUs) return null
        val purchase = Purchase(
            listingId = "",
            listingTitle = auction.title,
            buyerId = winnerId,
            buyerName = auction.highestBidderName.orEmpty().ifBlank { "Winner" },
            sellerId = auction.sellerId,
            sellerName = auction.sellerName,
            quantity = 1,
            totalAmount = auction.currentBid,
            currency = auction.currency,
            status = "pending_payment",
            paymentMethod = "mtn",
            createdAt = System.currentTimeMillis().toString(),
        )
        // If creating or linking the Purchase fails, release the 'claiming' reservation on a
        // best-effort basis before rethrowing.
        return try {
            // The Purchase is created first, and its id then replaces "claiming". The auction
            // points to a real purchase only after both steps succeed.
            val id = purchaseRepository.createPurchase(purchase)
            db.updateChildren("auctions/${auction.id}", mapOf("purchaseId" to id, "updatedAt" to System.currentTimeMillis().toString()))
            id
        } catch (e: Exception) {
            // Writing null through updateChildren deletes the purchaseId child, so a later call
            // can claim again. A failure during this release is swallowed so the original
            // exception is rethrown.
            runCatching { db.updateChildren("auctions/${auction.id}", mapOf("purchaseId" to null)) }
            throw e
        }
    }

    /**
     * Places a validated bid atomically. The auction state is re-read live inside
     * [FirebaseDbDataSource.runTransaction] and the bid is validated against it; an accepted
     * bid is then recorded under the auction's `bids` node.
     */
    suspend fun placeBid(auctionId: String, bidderId: String, bidderName: String, amount: Double) {
        // bidderId must be the signed-in user.
        requireUidMatches(auth, bidderId)
        // All writes below use the signed-in uid, not the bidderId argument.
        val actorUid = requireUid(auth)

        var rejection: String? = null
        var applied = false
        // Like the claim transaction, this handler may rerun, which is why rejection and applied
        // are reset on every run.
        val tx = db.runTransaction("auctions/$auctionId") { data ->
            rejection = null
            applied = false
            // Committing with no data and no writes leaves applied false, and the code below turns
            // that into "This auction no longer exists".
            if (data.value == null) return@runTransaction true

            val sellerId = data.child("sellerId").value?.toString() ?: ""
            // A seller cannot bid on their own auction.
            if (sellerId.isNotBlank() && sellerId == actorUid) {
                rejection = "You can't bid on your own auction"
                return@runTransaction false
            }

            // Read in the same transaction as the validation below — not trusted from the
            // caller's possibly stale Auction snapshot.
            val status = data.child("status").value?.toString() ?: "active"
            val endTime = data.child("endTime").value?.toString() ?: ""
            if (AuctionBidRules.isEnded(status, endTime, System.currentTimeMillis())) {
                rejection = "This auction has ended \u2014 bidding is closed"
                return@runTransaction false
            }

            // A missing startingPrice reads as 0.0, and "12.5" stored as a string reads as 12.5.
            val startingPrice = coerceDouble(data.child("startingPrice").value)
            // Re-read THIS value inside the transaction so a concurrent bid is rejected.
            val currentBid = coerceDouble(data.child("currentBid").value)
            // Minimum step between bids.
            val minStep = coerceDouble(data.child("minimumBidIncrement").value, default = 1.0)
            // The auction's own listing currency.
            val listingCurrency = data.child("currency").value?.toString() ?: "ZMW"

            // Whether the auction already has bids, judged from the counter and the highest bidder.
            val bidCount = coerceInt(data.child("bidCount").value, 0)
            // Both the counter and highestBidderId are passed in, so the judgement does not rest
            // on the counter alone.
            val hasExistingBids = AuctionBidRules.hasBids(bidCount, data.child("highestBidderId").value?.toString())
            AuctionBidRules.rejectReason(amount, startingPrice, currentBid, minStep, listingCurrency, hasExistingBids)?.let {
                rejection = it
                return@runTransaction false
            }

            // Bid, bidder and counter change together in one commit, so bidCount always matches
            // the accepted bids made through this path.
            data.child("currentBid").value = amount
            data.child("highestBidderId").value = actorUid
            data.child("highestBidderName").value = bidderName
            // Only incremented once a bid is accepted; every rejection above aborts the transaction.
            data.child("bidCount").value = bidCount + 1
            applied = true
            true
        }
        // A rejection message is set only when a rule refused the bid. Any other abort or failure
        // gets the generic retry message.
        if (!tx.committed) {
            throw IllegalArgumentException(rejection ?: "Could not place bid. Try again.")
        }
        if (!applied) throw IllegalStateException("This auction no longer exists")
        // This runs after the commit and outside the transaction. By the time it runs, currentBid
        // already holds the new amount.
        db.pushValue(
            "auctions/$auctionId/bids",
            mapOf(
                "bidderId" to actorUid,
                "bidderName" to bidderName,
                "amount" to amount,
                "createdAt" to System.currentTimeMillis().toString(),
            ),
        )
    }

    // RTDB may return numbers as Long or Double, or a value stored as a string; parse strings
    // and fall back to `default` otherwise.
    private fun coerceDouble(value: Any?, default: Double = 0.0): Double =
        when (value) {
            is Number -> value.toDouble()
            is String -> value.toDoubleOrNull() ?: default
            else -> default
        }

    /**
     * Number.toInt truncates, so 2.9 becomes 2. A string like "3" parses to 3, and "abc" falls
     * back to default.
     */
    private fun coerceInt(value: Any?, default: Int = 0): Int =
        when (value) {
            is Number -> value.toInt()
            is String -> value.toIntOrNull() ?: default
            else -> default
        }

    fun observeBids(auctionId: String): Flow<List<Map<String, Any?>>> =
        db.observeChildren("auctions/$auctionId/bids").map { snap ->
            if (snap == null || !snap.exists()) emptyList()
            else snap.children.mapNotNull { s -> s.key?.let { id -> s.toBidMap(id) } }
                .sortedByDescending { it["createdAt"]?.toString().orEmpty() }
        }

    // ----- DataSnapshot ↔ domain mapping ------------------------------------------------
    // Prices are read with readDouble, which accepts numeric or string values.

    private fun DataSnapshot.toAuction(id: String): Auction {
        // Prefer the stored [bidCount] counter; fall back to counting the `bids` node when the
        // counter is missing or zero.
        val storedBidCount = readInt("bidCount", 0)
        val bidsNode = child("bids")
        val inferredBidCount = if (bidsNode.exists()) bidsNode.childrenCount.toInt() else 0
        // With a stored count of 0 and three children under bids, the count is 3. A stored count
        // of 5 wins regardless of the bids node.
        val effectiveBidCount = if (storedBidCount > 0) storedBidCount else inferredBidCount
        return Auction(
            id = id,
            title = child("title").getValue(String::class.java).orEmpty(),
            description = child("description").getValue(String::class.java).orEmpty(),
            startingPrice = readDouble("startingPrice"),
            currentBid = readDouble("currentBid"),
            currency = child("currency").getValue(String::class.java) ?: "ZMW",
            images = readStringList("images"),
            sellerId = child("sellerId").getValue(String::class.java).orEmpty(),
            sellerName = child("sellerName").getValue(String::class.java).orEmpty(),
            companyId = child("companyId").getValue(String::class.java),
            category = child("category").getValue(String::class.java).orEmpty(),
            status = child("status").getValue(String::class.java) ?: "active",
            startTime = child("startTime").getValue(String::class.java).orEmpty(),
            endTime = child("endTime").getValue(String::class.java).orEmpty(),
            bidCount = effectiveBidCount,
            highestBidderId = child("highestBidderId").getValue(String::class.java),
            highestBidderName = child("highestBidderName").getValue(String::class.java),
            commodityId = child("commodityId").getValue(String::class.java),
            minimumBidIncrement = readDouble("minimumBidIncrement", default = 1.0),
            createdAt = child("createdAt").getValue(String::class.java).orEmpty(),
            updatedAt = child("updatedAt").getValue(String::class.java).orEmpty(),
        )
    }

    /**
     * createAuction passes includeId = false because the push key becomes the id.
     */
    private fun Auction.toFirebaseMap(includeId: Boolean): Map<String, Any?> = mutableMapOf<String, Any?>(
        "title" to title,
        "description" to description,
        "startingPrice" to startingPrice,
        "currentBid" to currentBid,
        "currency" to currency,
        "images" to images,
        "sellerId" to sellerId,
        "sellerName" to sellerName,
        "companyId" to companyId,
        "category" to category,
        "status" to status,
        "startTime" to startTime,
        "endTime" to endTime,
        "bidCount" to bidCount,
        "highestBidderId" to highestBidderId,
        "highestBidderName" to highestBidderName,
        "commodityId" to commodityId,
        "minimumBidIncrement" to minimumBidIncrement,
        "createdAt" to createdAt,
        "updatedAt" to updatedAt,
    ).apply {
        // Only include id when requested and set; new auctions get their id from push().
        if (includeId && id.isNotEmpty()) put("id", id)
    }

    /**
     * An absent key yields default. A present but non-numeric string also yields default through
     * coerceDouble.
     */
    private fun DataSnapshot.readDouble(key: String, default: Double = 0.0): Double {
        if (!child(key).exists()) return default
        return coerceDouble(child(key).value, default)
    }

    private fun DataSnapshot.readInt(key: String, default: Int = 0): Int {
        if (!child(key).exists()) return default
        return coerceInt(child(key).value, default)
    }

    /**
     * The id is put last, so it overwrites any stored "id" child.
     */
    private fun DataSnapshot.toBidMap(id: String): Map<String, Any?> = children
        .mapNotNull { c -> c.key?.let { it to c.value } }
        .toMap()
        .toMutableMap<String, Any?>()
        .apply { put("id", id) }

    private fun DataSnapshot.readStringList(key: String): List<String> {
        val c = child(key)
        if (!c.exists()) return emptyList()
        // Child nodes are tried first. If none of them is a string, the raw value is read as a
        // list, and any non-string elements are dropped.
        c.children.mapNotNull { it.getValue(String::class.java) }.let { if (it.isNotEmpty()) return it }
        (c.value as? List<*>)?.let { return it.filterIsInstance<String>() }
        return emptyList()
    }
}
