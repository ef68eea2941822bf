/*
 * Reads and writes seller storefront data in a Firebase Realtime Database through
 * FirebaseDbDataSource, under the nodes storefronts, storefrontReputation, publicSellerProfiles
 * and publicSellerByUsername. A username lookup goes through the publicSellerByUsername index to a
 * user id, then to that user's storefront node. saveStorefront, and patchStorefrontImage when the
 * logo changes, rewrite the storefront and then the public profile and username index. Reputation
 * comes from two places, the separate reputation node and a map embedded in the storefront, and
 * the merged flow prefers the separate node when it has data. ensureMinimalStorefrontForSeller
 * builds a default storefront from the user record and picks a username by scanning every
 * storefront.
 */
package com.dornedor.app.data.repository

import com.google.firebase.database.DataSnapshot
import com.dornedor.app.data.remote.firebase.FirebaseDbDataSource
import com.dornedor.app.domain.model.SellerReputation
import com.dornedor.app.domain.model.User
import java.io.IOException
import java.time.Instant
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map

/**
 * Keeps no state of its own: each call reads or writes the database directly, so results reflect
 * what is stored at the time of the call.
 */
class StorefrontRepository @Inject constructor(
    private val db: FirebaseDbDataSource,
    private val userRepository: UserRepository
) {

    /**
     * Returns null both when the node is absent and when its value is not a map, for example a
     * bare string.
     */
    suspend fun getStorefront(userId: String): Map<String, Any?>? {
        val snap = db.getValue("storefronts/$userId")
        if (!snap.exists()) return null
        return snap.value as? Map<String, Any?>
    }

    /**
     * Prompts only when the storefront explicitly has `storefrontSetupCompleted` set to false.
     * A missing storefront or a missing flag is not prompted.
     */
    fun shouldPromptStorefrontSetup(storefront: Map<String, Any?>?): Boolean {
        if (storefront == null) return false
        // Non-Boolean values are compared as text, so "false" or "FALSE" prompts, while "0" or
        // "no" does not.
        val v = storefront["storefrontSetupCompleted"] ?: return false
        return when (v) {
            is Boolean -> !v
            else -> v.toString().equals("false", ignoreCase = true)
        }
    }

    suspend fun getStorefrontByUsername(username: String): Map<String, Any?>? {
        val norm = username.trim().lowercase()
        if (norm.isEmpty()) return null
        // The raw username is passed on and normalized again there; a name that is blank after
        // trimming returns before any database read.
        val userId = getUserIdByPublicUsername(username) ?: return null
        return getStorefront(userId)
    }

    /**
     * Emits on each change of the node, with null whenever the node is deleted or holds a non-map
     * value.
     */
    fun observeStorefront(userId: String): Flow<Map<String, Any?>?> =
        db.observeValue("storefronts/$userId").map { snap ->
            storefrontMapFromSnapshot(snap)
        }

    fun observeStorefrontReputation(userId: String): Flow<Map<String, Any?>?> =
        db.observeValue("storefrontReputation/$userId").map { snap ->
            if (snap == null || !snap.exists()) null else snap.value as? Map<String, Any?>
        }

    /**
     * Average rating / review count for storefront header.
     */
    fun sellerReputationFromStorefront(storefront: Map<String, Any?>?): SellerReputation? {
        if (storefront == null) return null
        // A storefront with no reputation map yields a zeroed SellerReputation rather than null;
        // only a null storefront gives null.
        val rep = storefront["reputation"] as? Map<*, *> ?: return SellerReputation()
        return reputationFromRepMap(rep)
    }

    /** Reputation read from the `storefrontReputation` node. */
    fun sellerReputationFromTrustedNode(node: Map<String, Any?>?): SellerReputation? {
        if (node == null) return null
        return reputationFromRepMap(node)
    }

    /**
     * Missing or unparsable fields become 0 through readDouble and readInt, so an empty map yields
     * all zeros.
     */
    private fun reputationFromRepMap(rep: Map<*, *>): SellerReputation = SellerReputation(
        averageRating = readDouble(rep, "averageRating"),
        totalReviews = readInt(rep, "totalReviews"),
        positivePercentage = readInt(rep, "positivePercentage"),
        totalSales = readInt(rep, "totalSales"),
        score = readInt(rep, "score")
    )

    /**
     * combine emits only after both flows have emitted once, then again on every change to either
     * node.
     */
    fun observeStorefrontReputationMerged(userId: String): Flow<SellerReputation?> {
        return combine(
            observeStorefront(userId),
            observeStorefrontReputation(userId)
        ) { storefront, trusted ->
            val fromTrusted = sellerReputationFromTrustedNode(trusted)
            val fromStore = sellerReputationFromStorefront(storefront)
            when {
                // The separate node wins when it reports reviews or a positive rating. For
                // example, a separate node of {averageRating: 0, totalReviews: 0} falls through to
                // the storefront's embedded reputation, and an absent separate node always does.
                fromTrusted != null && fromTrusted.totalReviews > 0 -> fromTrusted
                fromTrusted != null && (fromTrusted.averageRating > 0.0 || fromTrusted.totalReviews > 0) -> fromTrusted
                else -> fromStore
            }
        }
    }

    suspend fun getUserIdByPublicUsername(username: String): String? {
        val norm = username.trim().lowercase()
        if (norm.isEmpty()) return null
        // The index maps a lowercased username to a user id; syncPublicSellerProfile writes it.
        val snap = db.getValue("publicSellerByUsername/$norm")
        if (!snap.exists()) return null
        // A blank stored id is treated the same as a missing entry.
        return snap.value?.toString()?.takeIf { it.isNotBlank() }
    }

    suspend fun getPublicSellerProfile(userId: String): Map<String, Any?>? {
        val snap = db.getValue("publicSellerProfiles/$userId")
        if (!snap.exists()) return null
        return snap.value as? Map<String, Any?>
    }

    fun observePublicSellerProfile(userId: String): Flow<Map<String, Any?>?> =
        db.observeValue("publicSellerProfiles/$userId").map { snap ->
            if (snap == null || !snap.exists()) null else snap.value as? Map<String, Any?>
        }

    internal fun storefrontMapFromSnapshot(snap: DataSnapshot?): Map<String, Any?>? {
        if (snap == null || !snap.exists()) return null
        return snap.value as? Map<String, Any?>
    }

    /**
     * Numeric strings such as "4.5" are parsed; any other type, or an unparsable string, gives
     * 0.0.
     */
    private fun readDouble(rep: Map<*, *>, key: String): Double =
        when (val v = rep[key]) {
            is Number -> v.toDouble()
            is String -> v.toDoubleOrNull() ?: 0.0
            else -> 0.0
        }

    /**
     * Number.toInt truncates, so 4.9 becomes 4, but the string "4.9" fails toIntOrNull and becomes
     * 0.
     */
    private fun readInt(rep: Map<*, *>, key: String): Int =
        when (val v = rep[key]) {
            is Number -> v.toInt()
            is String -> v.toIntOrNull() ?: 0
            else -> 0
        }

    /**
     * Names shorter than 3 characters after trimming are rejected. Otherwise the whole storefronts
     * node is read and scanned, and the cost grows with the number of stores. The scan skips
     * entries that lack a username or userId, and a match owned by excludeUserId does not count as
     * taken.
     */
    suspend fun isUsernameAvailable(username: String, excludeUserId: String?): Boolean {
        val norm = username.trim().lowercase()
        if (norm.length < 3) return false
        val snap = db.getValue("storefronts")
        if (!snap.exists()) return true
        @Suppress("UNCHECKED_CAST")
        val root = snap.value as? Map<String, Any?> ?: return true
        for ((_, entryAny) in root) {
            val entry = entryAny as? Map<String, Any?> ?: continue
            val u = entry["username"]?.toString()?.trim()?.lowercase() ?: continue
            val uid = entry["userId"]?.toString() ?: continue
            if (u == norm && uid != excludeUserId) return false
        }
        return true
    }

    /**
     * Creates a minimal storefront when this user has no storefront node yet (idempotent).
     */
    @Throws(IOException::class)
    suspend fun ensureMinimalStorefrontForSeller(userId: String) {
        if (userId.isBlank()) return
        if (getStorefront(userId) != null) return

        // If there is no user record, nothing is created.
        val user = userRepository.getUser(userId) ?: return
        val companyId = user.companyId
        val displayName = user.displayName.trim().ifBlank { "Seller" }

        val slugRaw = user.storefrontUsername?.trim().orEmpty()
        // A stored storefrontUsername of 3 or more characters is used as the base; a shorter one
        // such as "ab" falls back to the slug of the display name.
        val usesSlug = slugRaw.length >= 3
        var base = if (usesSlug) {
            slugRaw.lowercase(Locale.getDefault()).take(30)
        } else {
            slugifyDisplayName(displayName)
        }
        // If the slug is too short, for example a display name made only of symbols that all get
        // stripped, the base becomes "seller_" plus up to 12 letters or digits of the user id.
        if (base.length < 3) {
            base = "seller_" + userId.filter { it.isLetterOrDigit() }.take(12).lowercase(Locale.getDefault())
        }
        base = base.take(30)

        var candidate = base
        var n = 0
        // Tries base, then base1, base2 and so on; after 50 suffixes the loop stops and saves
        // whichever candidate it reached.
        while (!isUsernameAvailable(candidate, userId) && n < 50) {
            n++
            candidate = (base + n).take(30)
        }

        // Setup is marked incomplete, so shouldPromptStorefrontSetup returns true for this
        // storefront.
        saveStorefront(
            userId = userId,
            companyId = companyId,
            storeName = displayName,
            username = candidate,
            description = "Browse listings from $displayName.",
            phoneNumber = user.phoneNumber ?: "",
            logoUrl = user.photoUrl ?: "",
            bannerUrl = "",
            website = "",
            facebook = "",
            address = null,
            storefrontSetupCompleted = false
        )

        // The chosen username is written back to the user record only when it was generated, not
        // when it came from the user's own storefrontUsername.
        if (!usesSlug) {
            userRepository.updateUser(userId, mapOf("storefrontUsername" to candidate))
        }
    }

    /**
     * Example: "  Ana's  Shop " lowercases, whitespace runs become "-ana's-shop-", the apostrophe
     * is dropped, and hyphens are collapsed and trimmed to "anas-shop".
     */
    private fun slugifyDisplayName(name: String): String {
        var s = name.lowercase(Locale.getDefault()).replace(Regex("\\s+"), "-")
        s = s.replace(Regex("[^a-z0-9-_]"), "")
        s = s.replace(Regex("-+"), "-").trim('-')
        return s.take(30)
    }

    /** Updates only the banner or logo URL of the storefront. */
    suspend fun patchStorefrontImage(userId: String, field: String, url: String) {
        // Both require checks throw IllegalArgumentException before any database read or write.
        require(field == "bannerUrl" || field == "logoUrl") { "patchStorefrontImage only supports bannerUrl or logoUrl" }
        val trimmed = url.trim()
        require(trimmed.isNotEmpty()) { "Image URL is blank" }
        val existing = getStorefront(userId)
        // An existing node gets a partial update that keeps its other fields; otherwise a node
        // holding only userId, the image field and timestamps is created.
        if (existing != null) {
            db.updateChildren(
                "storefronts/$userId",
                mapOf(
                    field to trimmed,
                    "updatedAt" to Instant.now().toString()
                )
            )
        } else {
            db.setValue(
                "storefronts/$userId",
                mapOf(
                    "userId" to userId,
                    field to trimmed,
                    "createdAt" to Instant.now().toString(),
                    "updatedAt" to Instant.now().toString()
                )
            )
        }
        // Only logo changes reach the public profile. Its other fields come from the stored
        // storefront, so with no prior storefront the display name becomes "Seller" and no
        // username index entry is written.
        if (field == "logoUrl") {
            val sn = existing?.get("storeName")?.toString().orEmpty()
            val desc = existing?.get("description")?.toString().orEmpty()
            val uname = existing?.get("username")?.toString().orEmpty()
            syncPublicSellerProfile(userId, sn, desc, trimmed, uname)
        }
    }

    suspend fun saveStorefront(
        userId: String,
        companyId: String?,
        storeName: String,
        username: String,
        description: String,
        phoneNumber: String,
        logoUrl: String,
        bannerUrl: String,
        website: String,
        facebook: String,
        address: StorefrontAddressFields? = null,
        storefrontSetupCompleted: Boolean? = true
    ) {
        // Read, merge, then replace the whole node with setValue: stored fields that are not set
        // below survive because they are copied into merged first.
        val existing = getStorefront(userId)
        val merged = mutableMapOf<String, Any?>()
        existing?.forEach { (k, v) -> merged[k] = v }

        // Keeps the original creation time; it is only generated when missing or blank.
        val createdAt = merged["createdAt"]?.toString().orEmpty().ifBlank { Instant.now().toString() }

        @Suppress("UNCHECKED_CAST")
        val prevSocial = merged["socialMedia"] as? Map<String, Any?>
        // Social keys other than website and facebook are kept if non-blank. Those two are
        // replaced, and passing blank drops them: {instagram:"x", website:"a"} with website "" and
        // facebook "f" becomes {instagram:"x", facebook:"f"}.
        val social = mutableMapOf<String, String>()
        prevSocial?.forEach { (k, v) ->
            if (k == "website" || k == "facebook") return@forEach
            if (v != null && v.toString().isNotBlank()) social[k] = v.toString()
        }
        val socialMedia: Map<String, String> = social.apply {
            if (website.isNotBlank()) put("website", website.trim())
            if (facebook.isNotBlank()) put("facebook", facebook.trim())
        }

        merged["userId"] = userId
        merged["companyId"] = companyId
        merged["storeName"] = storeName.trim()
        merged["username"] = username.trim().lowercase()
        merged["description"] = description.trim()
        merged["phoneNumber"] = phoneNumber.trim()
        // Blank image URLs are stored as null rather than an empty string.
        merged["logoUrl"] = logoUrl.trim().ifEmpty { null }
        merged["bannerUrl"] = bannerUrl.trim().ifEmpty { null }
        merged["createdAt"] = createdAt
        merged["updatedAt"] = Instant.now().toString()
        merged["socialMedia"] = socialMedia
        // The embedded reputation is dropped on every save, after which
        // sellerReputationFromStorefront returns zeros for this store.
        merged.remove("reputation")
        // A null address leaves any stored address alone; an address whose toFirebaseMapOrNull
        // returns null clears it.
        if (address != null) {
            val addrMap = address.toFirebaseMapOrNull()
            if (addrMap == null) merged.remove("address") else merged["address"] = addrMap
        }
        // null keeps whatever flag is stored; the default true marks setup as done.
        if (storefrontSetupCompleted != null) {
            merged["storefrontSetupCompleted"] = storefrontSetupCompleted
        }

        db.setValue("storefronts/$userId", merged)

        syncPublicSellerProfile(
            userId = userId,
            storeName = storeName.trim(),
            description = description.trim(),
            logoUrl = logoUrl.trim(),
            username = username.trim().lowercase()
        )
    }

    /**
     * Replaces the whole public profile with these fields; an empty logoUrl becomes a null
     * photoUrl and a blank storeName becomes "Seller".
     */
    private suspend fun syncPublicSellerProfile(
        userId: String,
        storeName: String,
        description: String,
        logoUrl: String,
        username: String
    ) {
        val slug = username.trim().lowercase()
        val payload = mapOf(
            "userId" to userId,
            "displayName" to storeName.ifBlank { "Seller" },
            "bio" to description,
            "photoUrl" to logoUrl.takeIf { it.isNotEmpty() },
            "storefrontUsername" to slug,
            "updatedAt" to Instant.now().toString()
        )
        db.setValue("publicSellerProfiles/$userId", payload)
        // A blank slug gets no index entry.
        if (slug.isNotBlank()) {
            db.setValue("publicSellerByUsername/$slug", userId)
        }
    }
}
