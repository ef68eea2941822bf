/*
 * Reads and writes marketplace listings stored under the `listings` node of Firebase Realtime
 * Database. One listener on the whole node is parsed into `Listing` objects and shared with every
 * observer. Its latest list is also copied into an in-memory cache for synchronous lookups. Each
 * write first re-reads the stored record and checks that the signed-in user owns it, or is a
 * moderator, before changing it. Parsing is lenient: field readers coerce strings, numbers and
 * booleans and fall back to defaults, and a malformed record is logged and skipped rather than
 * failing the list. `toFirebaseMap` gives the shared write shape used by both create and full
 * update.
 */
package com.dornedor.app.data.repository

import android.util.Log
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DataSnapshot
import com.dornedor.app.data.remote.firebase.FirebaseDbDataSource
import com.dornedor.app.data.remote.firebase.requireUid
import com.dornedor.app.data.remote.firebase.requireUidMatches
import com.dornedor.app.domain.model.Listing
import com.dornedor.app.domain.model.ListingLocation
import com.dornedor.app.domain.model.ListingTransportTerm
import com.dornedor.app.domain.model.ShippingInfo
import com.dornedor.app.domain.model.canModerateContent
import java.time.Instant
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.launch

@Singleton
class ListingRepository @Inject constructor(
    private val db: FirebaseDbDataSource,
    private val storefrontRepository: StorefrontRepository,
    private val userRepository: UserRepository,
    private val auth: FirebaseAuth,
    private val appScope: CoroutineScope,
) {
    /**
     * `replay = 1` hands late subscribers the last parsed snapshot without a new listener or
     * re-parse. The 5000 ms `WhileSubscribed` timeout only matters once the subscriber count
     * reaches zero. The collector started in `init` keeps it above zero while it runs in
     * `appScope`.
     */
    private val sharedListingsSnapshot: Flow<ListingsSnapshot> =
        db.observeChildren("listings")
            .map(::parseListingsSnapshot)
            .shareIn(
                scope = appScope,
                started = SharingStarted.WhileSubscribed(5000),
                replay = 1,
            )

    /**
     * Holds only the most recent parsed list. It starts empty, so lookups before the first
     * snapshot arrives find nothing.
     */
    private val listingsCache = MutableStateFlow<List<Listing>>(emptyList())

    init {
        // Mirrors every shared snapshot into the cache for the life of `appScope`, which is what
        // lets `peekListing` answer without suspending.
        appScope.launch { sharedListingsSnapshot.collect { listingsCache.value = it.listings } }
    }

    /**
     * Never touches the network. It returns null for a blank id, for an id not in the cached list,
     * and for any id before the first snapshot has been parsed.
     */
    fun peekListing(id: String): Listing? {
        if (id.isBlank()) return null
        return listingsCache.value.firstOrNull { it.id == id }
    }

    /**
     * Drops the failure flag and child count. Callers that must tell "listen failed" apart from
     * "no listings" should use `observeListingsSnapshot`.
     */
    fun observeListings(): Flow<List<Listing>> = sharedListingsSnapshot.map { it.listings }

    /** Parsed listings together with the raw child count of `listings`. */
    fun observeListingsSnapshot(): Flow<ListingsSnapshot> = sharedListingsSnapshot

    /** Connectivity/permission check without parsing the list. */
    suspend fun pingListings(): Boolean = runCatching {
        // The fetched value is thrown away. Any exception from the read, such as a permission or
        // connectivity error, turns into false.
        db.getValue("listings")
    }.isSuccess

    /**
     * snapshotListenFailed separates "no snapshot delivered" from "the node is absent". Both
     * yield an empty list.
     */
    private fun parseListingsSnapshot(snap: DataSnapshot?): ListingsSnapshot {
        // A null snapshot means no data was delivered at all, so it is the only case flagged as a
        // failed listen.
        if (snap == null) {
            return ListingsSnapshot(listings = emptyList(), snapshotListenFailed = true, firebaseChildCount = 0)
        }
        // The node is simply absent, which counts as a successful listen with zero listings.
        if (!snap.exists()) {
            return ListingsSnapshot(listings = emptyList(), snapshotListenFailed = false, firebaseChildCount = 0)
        }
        return try {
            // Counts raw children before parsing, so the gap to `listings.size` is the number of
            // skipped records. For example, 10 children with 2 malformed give a count of 10 and 8
            // listings.
            val childCount = snap.children.count()
            val out = mutableListOf<Listing>()
            snap.children.forEach { child ->
                val key = child.key ?: return@forEach
                try {
                    out.add(child.toListing(key))
                } catch (e: Exception) {
                    Log.w(
                        "ListingRepository",
                        "skip bad listing $key (check RTDB shape / sellerId / userId / archivedAt)",
                        e,
                    )
                }
            }
            ListingsSnapshot(listings = out, snapshotListenFailed = false, firebaseChildCount = childCount)
        } catch (e: Exception) {
            Log.e("ListingRepository", "observeListings parse failed", e)
            ListingsSnapshot(listings = emptyList(), snapshotListenFailed = false, firebaseChildCount = 0)
        }
    }

    /**
     * `combine` emits only after both sources have emitted once. The direct read of
     * `listings/<id>` wins, and the copy from the shared list is used whenever the direct read
     * yields null, including while the shared list still holds a record that the direct read no
     * longer finds.
     */
    fun observeListing(id: String): Flow<Listing?> {
        // A blank id would address the `listings` node itself, so it short-circuits to a single
        // null.
        if (id.isBlank()) return flowOf(null)
        val cached = sharedListingsSnapshot.map { snap ->
            snap.listings.firstOrNull { it.id == id }
        }
        val live = db.observeValue("listings/$id").map { snap ->
            snap?.takeIf { it.exists() }?.toListing(id)
        }
        return combine(cached, live) { fromList, fromRef -> fromRef ?: fromList }
    }

    /**
     * One-off read. Unlike the list path, a parse exception from `toListing` propagates to the
     * caller.
     */
    suspend fun getListing(id: String): Listing? {
        val snap = db.getValue("listings/$id")
        if (!snap.exists()) return null
        return snap.toListing(id)
    }

    suspend fun createListing(listing: Listing): String {
        // The ownership check accepts either `sellerId` or, when that is blank, `userId`. It runs
        // before an id is allocated or anything is written.
        val sellerUid = listing.sellerId.ifBlank { listing.userId }
        requireUidMatches(auth, sellerUid)
        val id = db.allocatePushId("listings")
        val uid = requireUid(auth)
        // The stored `sellerId` is always the caller's uid, whatever the incoming listing carried.
        val payload = listing.copy(id = id, sellerId = uid).toFirebaseMap(includeId = true)
        db.setValue("listings/$id", payload)
        // Seed a storefront for the seller; failures must not fail listing creation.
        try {
            // Uses the incoming `sellerId`, not `uid`, so seeding is skipped when the caller
            // supplied only `userId`.
            if (listing.sellerId.isNotBlank()) {
                storefrontRepository.ensureMinimalStorefrontForSeller(listing.sellerId)
            }
        } catch (e: Exception) {
            Log.w("ListingRepository", "ensureMinimalStorefrontForSeller", e)
        }
        return id
    }

    /**
     * The updates map is written as given, without field validation. Only ownership of the stored
     * record is checked first.
     */
    suspend fun updateListing(id: String, updates: Map<String, Any?>) {
        requireListingOwnedByCaller(id)
        db.updateChildren("listings/$id", updates)
    }

    /**
     * Full listing save with stable seller identity (sellerId is set to the caller's uid).
     * Same map shape as [createListing].
     */
    suspend fun updateListingFull(id: String, listing: Listing) {
        requireListingOwnedByCaller(id)
        val uid = requireUid(auth)
        val normalized = listing.copy(id = id, sellerId = uid)
        val payload = normalized.toFirebaseMap(includeId = true)
        // `updateChildren` leaves keys absent from the payload untouched, such as moderation
        // fields. Keys mapped to null, like `commodityId` or empty `transportTerms`, are deleted.
        db.updateChildren("listings/$id", payload)
    }

    suspend fun deleteListing(id: String) {
        // Unlike edits, deletion is also allowed to moderators who do not own the listing.
        requireListingOwnedByCallerOrModerator(id)
        db.removeValue("listings/$id")
    }

    /** Moderator: hide a listing from public browse (reversible with [restoreListing]). */
    suspend fun takeDownListing(id: String, reason: String = "") {
        requireModeratorCaller()
        val path = "listings/$id"
        val snap = db.getValue(path)
        if (!snap.exists()) {
            throw IllegalStateException("This listing no longer exists")
        }
        // ISO-8601 text from `Instant.toString`. The reason is trimmed and capped at 500
        // characters, so a 600-character reason stores its first 500.
        val now = Instant.now().toString()
        db.updateChildren(
            path,
            mapOf(
                "isPublic" to false,
                "status" to "removed",
                "moderatedAt" to now,
                "moderatedBy" to requireUid(auth),
                "moderationReason" to reason.trim().take(500),
            ),
        )
    }

    suspend fun restoreListing(id: String) {
        requireModeratorCaller()
        val path = "listings/$id"
        val snap = db.getValue(path)
        if (!snap.exists()) {
            throw IllegalStateException("This listing no longer exists")
        }
        // The null values delete the moderation fields in Realtime Database. Status is set to
        // `active` regardless of what it was before the takedown.
        db.updateChildren(
            path,
            mapOf(
                "isPublic" to true,
                "status" to "active",
                "moderatedAt" to null,
                "moderatedBy" to null,
                "moderationReason" to null,
            ),
        )
    }

    private suspend fun requireModeratorCaller() {
        val uid = requireUid(auth)
        val actor = userRepository.getUser(uid)
        // A caller with no user profile is treated the same as one without moderation rights.
        if (actor == null || !canModerateContent(actor)) {
            throw SecurityException("Not authorized to moderate listings")
        }
    }

    private suspend fun requireListingOwnedByCallerOrModerator(id: String) {
        val snap = db.getValue("listings/$id")
        if (!snap.exists()) {
            throw IllegalStateException("This listing no longer exists")
        }
        // Owner lookup order is `sellerId`, then legacy `seller_id`, then `userId`; blank values
        // are skipped. With none present the owner is an empty string.
        val sellerId = snap.child("sellerId").getValue(String::class.java)?.takeIf { it.isNotBlank() }
            ?: snap.child("seller_id").getValue(String::class.java)?.takeIf { it.isNotBlank() }
            ?: snap.child("userId").getValue(String::class.java).orEmpty()
        val uid = requireUid(auth)
        // Both sides are trimmed before comparing. An owner returns here without the profile
        // lookup that the moderator check needs.
        if (uid.trim() == sellerId.trim()) return
        requireModeratorCaller()
    }

    /** Fails unless the signed-in user owns this listing. */
    private suspend fun requireListingOwnedByCaller(id: String) {
        val snap = db.getValue("listings/$id")
        if (!snap.exists()) {
            throw IllegalStateException("This listing no longer exists")
        }
        // Same owner resolution as the moderator variant, but there is no moderator fallback here.
        val sellerId = snap.child("sellerId").getValue(String::class.java)?.takeIf { it.isNotBlank() }
            ?: snap.child("seller_id").getValue(String::class.java)?.takeIf { it.isNotBlank() }
            ?: snap.child("userId").getValue(String::class.java).orEmpty()
        requireUidMatches(auth, sellerId)
    }

    private fun DataSnapshot.toListing(id: String): Listing {
        // Malformed shipping data becomes null and the rest of the listing is still returned.
        val shippingInfo = if (child("shippingInfo").exists()) {
            try {
                child("shippingInfo").let { sh ->
                    ShippingInfo(
                        weight = sh.readDouble("weight"),
                        dimensions = sh.readStringCoerce("dimensions"),
                        shippingFrom = sh.readStringCoerce("shippingFrom"),
                        shippingMethods = sh.readStringList("shippingMethods"),
                        estimatedDelivery = sh.readStringCoerce("estimatedDelivery"),
                    )
                }
            } catch (e: Exception) {
                Log.w("ListingRepository", "skip malformed shippingInfo for listing $id", e)
                null
            }
        } else {
            null
        }
        // Falls back to a single legacy `image` string when `images` yields nothing.
        val images = readStringList("images").ifEmpty {
            readStringCoerce("image").takeIf { it.isNotBlank() }?.let { listOf(it) }
                ?: emptyList()
        }
        // Missing fields take defaults: currency `ZMW`, unit `kg`, quantity 1, status `active`.
        // `minimumOrder` falls back to `minLotSize` and then to 1, so a record with only
        // `minLotSize: 5` reads as 5.
        return Listing(
            id = id,
            title = readStringCoerce("title"),
            description = readStringCoerce("description"),
            price = readDouble("price"),
            currency = readStringCoerce("currency").ifBlank { "ZMW" },
            quantity = readInt("quantity", 1),
            unit = readStringCoerce("unit").ifBlank { "kg" },
            category = readStringCoerce("category"),
            subcategory = readStringCoerce("subcategory"),
            images = images,
            sellerId = readStringCoerce("sellerId").ifBlank { readStringCoerce("seller_id") },
            userId = readStringCoerce("userId"),
            sellerName = readStringCoerce("sellerName"),
            sellerCompany = readStringCoerce("sellerCompany"),
            location = readLocationDisplay(),
            locationDetail = readLocationDetail(),
            status = readStringCoerce("status").ifBlank { "active" },
            condition = readStringCoerce("condition"),
            createdAt = readTimestampCoerce("createdAt"),
            updatedAt = readTimestampCoerce("updatedAt"),
            commodityId = readStringOrNullCoerce("commodityId"),
            minimumOrder = readInt("minimumOrder", readInt("minLotSize", 1)),
            shippingInfo = shippingInfo,
            transportTerms = readTransportTerms(),
            views = readInt("views", 0),
            isPublic = readBooleanOrNull("isPublic"),
            archivedAt = readArchivedAt("archivedAt"),
        )
    }

    private fun DataSnapshot.readTransportTerms(): List<ListingTransportTerm> {
        val c = child("transportTerms")
        if (!c.exists()) return emptyList()
        return try {
            // Entries with a blank term are dropped. A missing or unparsable `priceAdjustment`
            // reads as 0.0.
            c.children.mapNotNull { child ->
                val term = child.readStringCoerce("term")
                if (term.isBlank()) null
                else ListingTransportTerm(
                    term = term,
                    priceAdjustment = child.readDouble("priceAdjustment"),
                )
            }
        } catch (e: Exception) {
            Log.w("ListingRepository", "readTransportTerms", e)
            emptyList()
        }
    }

    /**
     * Scalars become text, for example a stored 5 reads as "5". Maps and lists read as an empty
     * string.
     */
    private fun DataSnapshot.readStringCoerce(key: String): String {
        if (!child(key).exists()) return ""
        return when (val v = child(key).value) {
            is String -> v
            is Number -> v.toString()
            is Boolean -> v.toString()
            else -> ""
        }
    }

    /**
     * Unlike `readStringCoerce`, a blank string or a boolean yields null.
     */
    private fun DataSnapshot.readStringOrNullCoerce(key: String): String? {
        if (!child(key).exists()) return null
        return when (val v = child(key).value) {
            is String -> v.takeIf { it.isNotBlank() }
            is Number -> v.toString()
            else -> null
        }
    }

    /**
     * Numeric timestamps come back as their digit string, and text timestamps are returned
     * unchanged.
     */
    private fun DataSnapshot.readTimestampCoerce(key: String): String {
        if (!child(key).exists()) return ""
        return when (val v = child(key).value) {
            is String -> v
            is Number -> v.toString()
            is Boolean -> v.toString()
            else -> ""
        }
    }

    private fun Listing.toFirebaseMap(includeId: Boolean): Map<String, Any?> {
        // The location is written as an object only when the detail has content, and coordinates
        // are added only when `hasCoordinates` holds. Otherwise the plain display string is
        // stored.
        val locationValue: Any? = when {
            locationDetail?.hasAnyDetails == true -> buildMap<String, Any?> {
                put("address", locationDetail.address)
                put("city", locationDetail.city)
                put("province", locationDetail.province)
                put("country", locationDetail.country)
                if (locationDetail.hasCoordinates) {
                    put("latitude", locationDetail.latitude)
                    put("longitude", locationDetail.longitude)
                }
            }
            else -> location
        }
        val base = mutableMapOf<String, Any?>(
            "title" to title,
            "description" to description,
            "price" to price,
            "currency" to currency,
            "quantity" to quantity,
            "unit" to unit,
            "category" to category,
            "subcategory" to subcategory,
            "images" to images,
            "sellerId" to sellerId,
            "sellerName" to sellerName,
            "sellerCompany" to sellerCompany,
            "location" to locationValue,
            "status" to status,
            "condition" to condition,
            "createdAt" to createdAt,
            "updatedAt" to updatedAt,
            "commodityId" to commodityId,
            "minimumOrder" to minimumOrder,
            // Same value under the older key, which toListing still reads as a fallback.
            "minLotSize" to minimumOrder,
            "views" to views,
        )
        // Null `isPublic` or `archivedAt` is omitted, not written as null, so a full update does
        // not clear stored values.
        isPublic?.let { base["isPublic"] = it }
        archivedAt?.let { base["archivedAt"] = it }
        // An explicit null here deletes any stored terms when written through `updateChildren`.
        base["transportTerms"] = if (transportTerms.isEmpty()) {
            null
        } else {
            transportTerms.map { term ->
                mapOf(
                    "term" to term.term,
                    "priceAdjustment" to term.priceAdjustment,
                )
            }
        }
        if (userId.isNotBlank()) {
            base["userId"] = userId
        }
        // The id is copied into the record only when requested and non-empty.
        if (includeId && id.isNotEmpty()) base["id"] = id
        val shipping = shippingInfo
        if (shipping != null) {
            base["shippingInfo"] = mapOf(
                "weight" to shipping.weight,
                "dimensions" to shipping.dimensions,
                "shippingFrom" to shipping.shippingFrom,
                "shippingMethods" to shipping.shippingMethods,
                "estimatedDelivery" to shipping.estimatedDelivery,
            )
        }
        return base
    }

    private fun DataSnapshot.readDouble(key: String, fallback: Double = 0.0): Double {
        if (!child(key).exists()) return fallback
        // A string is parsed if possible, so "12.5" reads as 12.5 while "abc" reads as the
        // fallback.
        return when (val value = child(key).value) {
            is Number -> value.toDouble()
            is String -> value.toDoubleOrNull() ?: fallback
            else -> fallback
        }
    }

    /**
     * Returns null instead of 0.0, so coordinates that are missing stay distinct from a real zero.
     */
    private fun DataSnapshot.readDoubleOrNull(key: String): Double? {
        if (!child(key).exists()) return null
        return when (val value = child(key).value) {
            is Number -> value.toDouble()
            is String -> value.toDoubleOrNull()
            else -> null
        }
    }

    private fun DataSnapshot.readInt(key: String, fallback: Int = 0): Int {
        if (!child(key).exists()) return fallback
        // Numbers are truncated, so 2.9 reads as 2. The string "2.5" fails `toIntOrNull` and gives
        // the fallback.
        return when (val value = child(key).value) {
            is Number -> value.toInt()
            is String -> value.toIntOrNull() ?: fallback
            else -> fallback
        }
    }

    private fun DataSnapshot.readStringList(key: String): List<String> {
        val c = child(key)
        if (!c.exists()) return emptyList()
        return try {
            // Numbers become text and other child types are dropped.
            val fromChildren = c.children.mapNotNull { child ->
                when (val value = child.value) {
                    is String -> value
                    is Number -> value.toString()
                    else -> null
                }
            }
            // Children win whenever any are usable. Only then is the raw value tried, where a
            // single non-blank string becomes a one-item list.
            if (fromChildren.isNotEmpty()) return fromChildren
            when (val v = c.value) {
                is List<*> -> v.mapNotNull { it as? String }
                is String -> if (v.isNotBlank()) listOf(v) else emptyList()
                else -> emptyList()
            }
        } catch (e: Exception) {
            Log.w("ListingRepository", "readStringList failed key=$key", e)
            emptyList()
        }
    }

    /** Resolves display `location` from a plain string or from the parts of a location object. */
    private fun DataSnapshot.readLocationDisplay(): String = try {
        val loc = child("location")
        if (!loc.exists()) {
            ""
        } else {
            val root = loc.value
            if (root is String && root.isNotBlank()) {
                root
            } else {
                val parts = listOf(
                    loc.readStringCoerce("warehouse"),
                    loc.readStringCoerce("address"),
                    loc.readStringCoerce("city"),
                    loc.readStringCoerce("province").ifBlank { loc.readStringCoerce("state") },
                    loc.readStringCoerce("country"),
                ).filter { it.isNotBlank() }
                // `distinct` removes repeats, so city "Lusaka", province "Lusaka" and country
                // "Zambia" display as "Lusaka, Zambia". `warehouse` appears only in the display
                // text, not in the detail.
                parts.distinct().joinToString(", ")
            }
        }
    } catch (e: Exception) {
        Log.w("ListingRepository", "readLocationDisplay", e)
        ""
    }

    private fun DataSnapshot.readLocationDetail(): ListingLocation? = try {
        val loc = child("location")
        // A plain-string location has no structured parts, so there is no detail.
        if (!loc.exists() || loc.value is String) {
            null
        } else {
            val detail = ListingLocation(
                address = loc.readStringCoerce("address"),
                city = loc.readStringCoerce("city"),
                province = loc.readStringCoerce("province").ifBlank { loc.readStringCoerce("state") },
                country = loc.readStringCoerce("country"),
                latitude = loc.readDoubleOrNull("latitude") ?: loc.readDoubleOrNull("lat"),
                longitude = loc.readDoubleOrNull("longitude") ?: loc.readDoubleOrNull("lng"),
            )
            // An object with no usable parts gives null rather than an empty detail.
            detail.takeIf { it.hasAnyDetails }
        }
    } catch (e: Exception) {
        Log.w("ListingRepository", "readLocationDetail", e)
        null
    }

    private fun DataSnapshot.readBooleanOrNull(key: String): Boolean? {
        if (!child(key).exists()) return null
        // Matching is case-insensitive, so "YES" reads as true. Numbers are truncated first, so
        // 0.5 reads as false. Any other text reads as null.
        return when (val v = child(key).value) {
            is Boolean -> v
            is String -> when (v.lowercase()) {
                "1", "yes", "true" -> true
                "0", "no", "false" -> false
                else -> null
            }
            is Number -> v.toInt() != 0
            else -> null
        }
    }

    private fun DataSnapshot.readArchivedAt(key: String): String? {
        if (!child(key).exists()) return null
        // `true` becomes "1" and `false` becomes null. Numbers are truncated to a whole digit
        // string, and a blank string reads as null.
        return when (val v = child(key).value) {
            is Boolean -> if (v) "1" else null
            is String -> v.takeIf { it.isNotBlank() }
            is Number -> v.toLong().toString()
            else -> null
        }
    }
}
