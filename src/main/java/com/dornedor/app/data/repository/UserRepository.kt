/*
 * Reads and writes user profiles under the users path of the realtime database. One shared
 * listener on the whole users node feeds the verified-id, sorted-list and company-membership
 * flows. Per-uid flows are cached in a map and shared as well, each replaying its last value and
 * staying active for five seconds after its last subscriber leaves. Snapshots become User objects
 * through toUser, which accepts alternate field names and numeric strings and fills in defaults
 * for missing fields. Writes go through updateUser, which sends edits to one's own profile to the
 * self-service sanitizer and edits to other users through the admin authorization check.
 */
package com.dornedor.app.data.repository

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DataSnapshot
import com.dornedor.app.data.remote.firebase.FirebaseDbDataSource
import com.dornedor.app.data.remote.firebase.requireUid
import com.dornedor.app.domain.model.User
import com.dornedor.app.domain.model.UserRole
import com.dornedor.app.domain.model.canModerateContent
import com.dornedor.app.domain.model.parseRolesSingleWire
import com.dornedor.app.domain.model.parseRolesWire
import com.dornedor.app.domain.model.roleWireEntriesFromRaw
import com.dornedor.app.util.capitalizeName
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.flow.SharingStarted
import com.dornedor.app.domain.model.isKycVerified

@Singleton
class UserRepository @Inject constructor(
    private val db: FirebaseDbDataSource,
    private val auth: FirebaseAuth,
    private val appScope: CoroutineScope,
) {
    /** Single `/users` listener shared by the all-users flows. */
    private val sharedAllUsers: Flow<List<User>> = db.observeChildren("users")
        .map { snapshot ->
            snapshot?.takeIf { it.exists() }?.children?.mapNotNull { child ->
                val uid = child.key ?: return@mapNotNull null
                // A row that fails to convert is skipped, so one malformed profile does not empty
                // the whole list.
                runCatching { child.toUser(uid) }.getOrNull()
            } ?: emptyList()
        }
        .shareIn(appScope, SharingStarted.WhileSubscribed(5000), replay = 1)

    /**
     * Keyed by uid, so repeated calls for the same user share one listener and one replayed value.
     */
    private val userFlows = ConcurrentHashMap<String, Flow<User?>>()

    /**
     * getOrPut on a concurrent map may build the flow more than once under contention, but only
     * the stored one is returned. Because shareIn with WhileSubscribed starts nothing until
     * someone subscribes, a discarded flow opens no listener.
     */
    fun observeUser(uid: String): Flow<User?> = userFlows.getOrPut(uid) {
        db.observeValue("users/$uid")
            .map { snapshot ->
                if (snapshot?.exists() == true) {
                    // A conversion failure is reported as null, the same as a missing profile.
                    runCatching { snapshot.toUser(uid) }.getOrNull()
                } else {
                    null
                }
            }
            .shareIn(appScope, SharingStarted.WhileSubscribed(5000), replay = 1)
    }

    /** UIDs of verified users, derived from the shared `/users` stream. */
    fun observeVerifiedSellerIds(): Flow<Set<String>> = sharedAllUsers.map { users -> verifiedUserIds(users) }

    /** All `/users` profiles, sorted by display name, then email, then uid. */
    fun observeAllUsers(): Flow<List<User>> = sharedAllUsers.map { users ->
        users.sortedWith(
            compareBy(
                { it.displayName.lowercase(Locale.getDefault()) },
                { (it.email ?: "").lowercase(Locale.getDefault()) },
                { it.uid },
            ),
        )
    }

    /** Company id → member UIDs for all `/users` rows that have a non-blank `companyId`. */
    fun observeCompanyMemberIdsByCompany(): Flow<Map<String, Set<String>>> = sharedAllUsers.map { users ->
        users.filter { it.companyId.isNotBlank() }.groupBy({ it.companyId }, { it.uid }).mapValues { (_, uids) -> uids.toSet() }
    }

    /** Same stream as [observeUser]. */
    fun userFlow(uid: String): Flow<User?> = observeUser(uid)

    /** One-shot read, as [getUser]. */
    suspend fun getUserProfile(uid: String): User? = getUser(uid)

    /** True when the stored profile can moderate content; a missing profile is not a moderator. */
    suspend fun isModerator(uid: String): Boolean = getUser(uid)?.canModerateContent() == true

    /**
     * Unlike the observed flows, this one-shot read does not catch conversion errors, so they
     * reach the caller.
     */
    suspend fun getUser(uid: String): User? {
        val snap = db.getValue("users/$uid")
        return if (!snap.exists()) null else snap.toUser(uid)
    }

    /**
     * Self-service vs admin RTDB updates.
     * Admin path: [authorizeAdminUserUpdates] checks the actor's profile.
     */
    suspend fun updateUser(uid: String, updates: Map<String, Any?>) {
        // The signed-in uid decides which path applies: editing one's own profile or editing
        // another user's.
        val actorUid = auth.requireUid()
        // The id is trimmed before the self check and before the write path is built, so " abc "
        // is treated as "abc".
        val target = uid.trim()
        require(target.isNotEmpty()) { "Missing user id" }
        val payload = if (actorUid == target) {
            sanitizeSelfUserUpdates(updates)
        } else {
            // A missing actor profile is rejected before any role check runs.
            val actor = getUser(actorUid) ?: throw SecurityException("Actor profile missing")
            authorizeAdminUserUpdates(actor, updates)
        }
        db.updateChildren("users/$target", payload)
    }

    internal fun DataSnapshot.toUser(uid: String): User {
        // A missing role field is read as "buyer" before it is parsed.
        val roleStr = child("role").getValue(String::class.java) ?: "buyer"
        val role = UserRole.fromString(roleStr)
        // When parseRolesList yields null, the role list holds only the primary role.
        val roles = parseRolesList() ?: listOf(role)
        return User(
            uid = uid,
            email = child("email").getValue(String::class.java),
            displayName = capitalizeName(child("displayName").getValue(String::class.java)),
            firstName = capitalizeName(child("firstName").getValue(String::class.java)),
            lastName = capitalizeName(child("lastName").getValue(String::class.java)),
            phoneNumber = child("phoneNumber").getValue(String::class.java),
            photoUrl = child("photoURL").getValue(String::class.java)
                ?: child("photoUrl").getValue(String::class.java),
            role = role,
            roles = roles,
            companyName = child("companyName").getValue(String::class.java) ?: "",
            companyId = child("companyId").getValue(String::class.java) ?: "",
            createdAt = child("createdAt").getValue(String::class.java) ?: "",
            authProvider = child("authProvider").getValue(String::class.java) ?: "email",
            storefrontUsername = child("storefrontUsername").getValue(String::class.java)
                ?: child("username").getValue(String::class.java),
            kycStatus = child("kycStatus").getValue(String::class.java),
            kycRejectionReason = child("kycRejectionReason").getValue(String::class.java),
            kycNationalId = child("kycNationalId").getValue(String::class.java),
            kycAddress = child("kycAddress").getValue(String::class.java),
            kycBusinessReg = child("kycBusinessReg").getValue(String::class.java),
            kycFarmLocation = child("kycFarmLocation").getValue(String::class.java),
            bio = child("bio").getValue(String::class.java)
                ?: child("description").getValue(String::class.java),
            socialLinks = child("socialLinks").readFlatStringMap(),
            photoObjectPosition = child("photoObjectPosition").getValue(String::class.java)
                ?.takeIf { it.isNotBlank() },
            photoScale = child("photoScale").readPositiveFloat() ?: 1f,
            supplyChainRole = child("supplyChainRole").getValue(String::class.java)?.takeIf { it.isNotBlank() },
            transportBaseProvince = child("transportBaseProvince").getValue(String::class.java)?.takeIf { it.isNotBlank() },
            transportBaseLatitude = child("transportBaseLatitude").readDoubleOrNull(),
            transportBaseLongitude = child("transportBaseLongitude").readDoubleOrNull(),
            transportTruckType = child("transportTruckType").getValue(String::class.java)?.takeIf { it.isNotBlank() },
            transportCapacityTonnes = child("transportCapacityTonnes").readDoubleOrNull(),
            transportContactPhone = child("transportContactPhone").getValue(String::class.java)?.takeIf { it.isNotBlank() },
            transportFuelCostPerKmZmw = child("transportFuelCostPerKmZmw").readDoubleOrNull(),
            transportCompletedDeliveries = child("transportCompletedDeliveries").readIntOrNull() ?: 0,
            transportVerifiedKm = child("transportVerifiedKm").readDoubleOrNull() ?: 0.0,
        )
    }

    /**
     * Accepts both numbers and numeric strings. A stored 3.9 truncates to 3, but the string "3.9"
     * gives null because toIntOrNull accepts only integers.
     */
    private fun DataSnapshot.readIntOrNull(): Int? {
        if (!exists()) return null
        return when (val v = value) {
            is Number -> v.toInt()
            is String -> v.toIntOrNull()
            else -> null
        }
    }

    /**
     * Accepts both numbers and numeric strings, so 12 and "12.5" both read; any other type gives
     * null.
     */
    private fun DataSnapshot.readDoubleOrNull(): Double? {
        if (!exists()) return null
        return when (val v = value) {
            is Number -> v.toDouble()
            is String -> v.toDoubleOrNull()
            else -> null
        }
    }

    /** Reads a positive scale from RTDB; rejects NaN/Inf/≤0 (callers fall back to default). */
    private fun DataSnapshot.readPositiveFloat(): Float? {
        if (!exists()) return null
        val raw = when (val v = value) {
            is Number -> v
            is String -> v.toDoubleOrNull()
            else -> null
        } ?: return null
        // A value beyond Float range, such as 1e40, becomes infinite here and is then rejected by
        // the finite check.
        val f = raw.toFloat()
        if (!f.isFinite() || f <= 0f) return null
        return f
    }

    /**
     * Children with a null key or a null string value are skipped. A missing node gives an empty
     * map rather than null.
     */
    private fun DataSnapshot.readFlatStringMap(): Map<String, String> {
        if (!exists()) return emptyMap()
        return children.mapNotNull { child ->
            val k = child.key ?: return@mapNotNull null
            val v = child.getValue(String::class.java) ?: return@mapNotNull null
            k to v
        }.toMap()
    }

    /**
     * Tries the keyed map form first, then passes the whole node value to the single-value parser.
     * The result is null when there is no roles child, or when neither parser gives a result.
     */
    private fun DataSnapshot.parseRolesList(): List<UserRole>? {
        val rolesChild = child("roles")
        if (!rolesChild.exists()) return null
        val rawEntries = rolesChild.children.mapNotNull { child ->
            child.key?.let { key -> key to child.value }
        }
        val entries = roleWireEntriesFromRaw(rawEntries)
        parseRolesWire(entries)?.let { return it }
        return parseRolesSingleWire(rolesChild.value)
    }
}

/**
 * Users with a blank uid are left out even when verified, and the set removes duplicate uids.
 */
fun verifiedUserIds(users: List<User>): Set<String> =
    users.asSequence()
        .filter { it.isKycVerified && it.uid.isNotBlank() }
        .map { it.uid }
        .toSet()
