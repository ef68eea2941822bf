package com.dornedor.app.domain.model

/**
 * Only uid, email and displayName must be given; every other field has a default, so a bare User
 * is a buyer with role BUYER and roles [BUYER]. Nothing here keeps role inside roles, so copy()
 * can make them disagree.
 */
data class User(
    val uid: String,
    val email: String?,
    val displayName: String,
    val firstName: String = "",
    val lastName: String = "",
    val phoneNumber: String? = null,
    val photoUrl: String? = null,
    val role: UserRole = UserRole.BUYER,
    val roles: List<UserRole> = listOf(UserRole.BUYER),
    val companyName: String = "",
    val companyId: String = "",
    val createdAt: String = "",
    val authProvider: String = "email",
    val storefrontUsername: String? = null,
    val kycStatus: String? = null,
    val kycRejectionReason: String? = null,
    val kycNationalId: String? = null,
    val kycAddress: String? = null,
    val kycBusinessReg: String? = null,
    val kycFarmLocation: String? = null,
    val bio: String? = null,
    val socialLinks: Map<String, String> = emptyMap(),
    val photoObjectPosition: String? = null,
    val photoScale: Float = 1f,
    val supplyChainRole: String? = null,
    val transportBaseProvince: String? = null,
    val transportBaseLatitude: Double? = null,
    val transportBaseLongitude: Double? = null,
    val transportTruckType: String? = null,
    val transportCapacityTonnes: Double? = null,
    val transportContactPhone: String? = null,
    val transportFuelCostPerKmZmw: Double? = null,
    val transportCompletedDeliveries: Int = 0,
    val transportVerifiedKm: Double = 0.0,
    val hasListingsBefore: Boolean = false,
    val hasReceivedMessageBefore: Boolean = false
)

/** Human-readable supply-chain journey tag. */
fun supplyChainActorLabel(key: String): String = when (key) {
    "farmer" -> "Farmer"
    "miller" -> "Miller"
    "trader" -> "Trader"
    "buyer" -> "Buyer"
    "warehouse" -> "Warehouse"
    else -> "—"
}

/**
 * First / last name for profile screens when split fields are blank but [displayName] is set.
 */
fun User.resolvedFirstAndLastName(): Pair<String, String> {
    // Split fields win if either is non-blank; displayName is read only when both are blank.
    if (firstName.isNotBlank() || lastName.isNotBlank()) return firstName to lastName
    // With limit 2, "Mary Ann Banda" gives "Mary" and "Ann Banda". A blank displayName splits to
    // one empty part, so both names come back empty.
    val parts = displayName.trim().split(Regex("\\s+"), limit = 2)
    return (parts.getOrNull(0) ?: "") to (parts.getOrNull(1) ?: "")
}

/** True when the KYC status is "verified", ignoring case and surrounding whitespace. */
fun User.isKycVerified(): Boolean =
    kycStatus?.trim()?.equals("verified", ignoreCase = true) == true

/** Property form of [isKycVerified] (callers use both); its getter is renamed so it can share the file. */
val User.isKycVerified: Boolean
    @JvmName("isKycVerifiedValue") get() = isKycVerified()

/** Roles an actor may grant when editing another user (strict hierarchy). */
fun assignableRolesFor(actor: User): List<UserRole> {
    // Checked highest first and the first match wins, so a user holding both ADMIN and
    // COMPANY_ADMIN gets the ADMIN set.
    val allowed = when {
        actor.hasAnyRole(UserRole.SUPER_ADMIN) -> setOf(
            UserRole.BUYER,
            UserRole.SELLER,
            UserRole.TRADER,
            UserRole.LOGISTICS_PROVIDER,
            UserRole.ADMIN,
            UserRole.COMPANY_ADMIN,
            UserRole.SUPER_ADMIN
        )
        actor.hasAnyRole(UserRole.ADMIN) -> setOf(
            UserRole.BUYER,
            UserRole.SELLER,
            UserRole.TRADER,
            UserRole.LOGISTICS_PROVIDER,
            UserRole.ADMIN,
            UserRole.COMPANY_ADMIN
        )
        actor.hasAnyRole(UserRole.COMPANY_ADMIN) -> setOf(
            UserRole.BUYER,
            UserRole.SELLER,
            UserRole.TRADER,
            UserRole.LOGISTICS_PROVIDER
        )
        else -> emptySet()
    }
    // Filtering entries returns enum declaration order, not set order; for COMPANY_ADMIN: BUYER,
    // SELLER, TRADER, LOGISTICS_PROVIDER.
    return UserRole.entries.filter { it in allowed }
}

/**
 * Checks [role] or merged [User.roles] for membership.
 */
fun User.hasAnyRole(vararg roles: UserRole): Boolean {
    for (r in roles) {
        // Matches the primary role or any entry in the merged roles list.
        if (role == r || this.roles.contains(r)) return true
    }
    return false
}

/**
 * Parses the `(key, wireValue)` entries of a roles node into a non-empty list, or null if unusable.
 *
 * Two encodings are recognised:
 * - **Array shape**: every key is an integer index (`{ 0: "seller" }`); the values are the role wires.
 * - **Named-key map**: at least one key is not an integer (`{ seller: "seller", transporter: true }`);
 *   the keys are the role wires.
 *
 * Each wire is mapped with [UserRole.fromString] and duplicates are dropped.
 */
internal fun parseRolesWire(entries: List<Pair<String, String>>): List<UserRole>? {
    if (entries.isEmpty()) return null
    // Array shape only when every key parses as an integer index.
    val looksLikeArray = entries.all { it.first.toIntOrNull() != null }
    // One non-integer key switches to keys, so in { 0: "x", seller: "y" } the key "0" is also read
    // as a wire.
    val wires = if (looksLikeArray) {
        entries.map { (_, wire) -> wire }
    } else {
        entries.map { (key, _) -> key }
    }
    // fromString never fails and maps unknown text to BUYER. distinct keeps the first occurrence's
    // position.
    val roles = wires.map { UserRole.fromString(it) }.distinct()
    return roles.takeIf { it.isNotEmpty() }
}

/**
 * Turns raw `(key, value)` children of a roles node into `(key, wire)` string pairs for [parseRolesWire].
 * Blank strings, `false` booleans and other value types are skipped.
 */
internal fun roleWireEntriesFromRaw(children: List<Pair<String, Any?>>): List<Pair<String, String>> =
    children.mapNotNull { (key, value) ->
        when (value) {
            is String ->
                if (value.isBlank()) null
                else (key to value)
            // A `true` flag means the key itself names the role.
            is Boolean ->
                if (value) (key to key) else null
            is Number ->
                (key to value.toString())
            else -> null
        }
    }

/**
 * Parses a single `role` value: a non-blank string becomes a one-element role list, anything else null.
 */
internal fun parseRolesSingleWire(raw: Any?): List<UserRole>? {
    val roleStr = raw as? String
    // Non-string values such as numbers give null. Unknown text still yields a role via
    // fromString.
    return roleStr?.takeIf { it.isNotBlank() }?.let { listOf(UserRole.fromString(it)) }
}

/** True when the user holds the logistics (transporter) role. */
val User.isTransporter: Boolean
    get() = hasAnyRole(UserRole.LOGISTICS_PROVIDER)

/**
 * Role list after assigning [newRole] as primary: drop logistics unless the primary is transporter.
 */
fun rolesAfterPrimaryRoleChange(existing: List<UserRole>, newRole: UserRole): List<UserRole> =
    buildList {
        // Existing roles go first, so the set keeps newRole at its old position if it is already
        // held and appends it otherwise.
        addAll(existing)
        add(newRole)
    }.toMutableSet().apply {
        // Example: existing [BUYER, LOGISTICS_PROVIDER] with newRole SELLER gives [BUYER, SELLER].
        if (newRole != UserRole.LOGISTICS_PROVIDER) {
            remove(UserRole.LOGISTICS_PROVIDER)
        }
    }.toList()

/** Short human-readable label for [role]. */
fun userRoleLabel(role: UserRole): String = when (role) {
    // Several labels differ from enum names. "Supplier" and "Transporter" parse back through
    // fromString aliases.
    UserRole.SUPER_ADMIN -> "Super Admin"
    UserRole.COMPANY_ADMIN -> "Ministry Admin"
    UserRole.ADMIN -> "Admin"
    UserRole.LOGISTICS_PROVIDER -> "Transporter"
    UserRole.SELLER -> "Supplier"
    UserRole.TRADER -> "Trader"
    UserRole.BUYER -> "Buyer"
}

/** True if the user may open seller-only tools. */
fun User.canAccessSellerTools(): Boolean =
    hasAnyRole(
        UserRole.SELLER,
        UserRole.TRADER,
        UserRole.COMPANY_ADMIN,
        UserRole.ADMIN,
        UserRole.SUPER_ADMIN,
    )

/** Users whose primary role is not super admin and who hold a marketplace or admin role can host a personal **My Store** catalogue. */
fun User.canManagePersonalStorefront(): Boolean =
    role != UserRole.SUPER_ADMIN && hasAnyRole(
        UserRole.BUYER,
        UserRole.SELLER,
        UserRole.TRADER,
        UserRole.COMPANY_ADMIN,
        UserRole.ADMIN,
    )

/** True if the user may open the shared logistics hub. */
fun User.canAccessLogisticsHub(): Boolean = hasAnyRole(
    UserRole.LOGISTICS_PROVIDER,
    UserRole.SELLER,
    UserRole.TRADER,
    UserRole.COMPANY_ADMIN,
    UserRole.ADMIN,
    UserRole.SUPER_ADMIN,
)

/** True if the user may open KYC / verification approval tools. */
fun User.canAccessKycApprovals(): Boolean = hasAnyRole(
    UserRole.ADMIN,
    UserRole.SUPER_ADMIN,
    UserRole.COMPANY_ADMIN,
)

/**
 * COMPANY_ADMIN is excluded here, unlike canAccessKycApprovals.
 */
fun User.canModerateContent(): Boolean = hasAnyRole(
    UserRole.ADMIN,
    UserRole.SUPER_ADMIN,
)

/** True if the user may moderate content; same as [canModerateContent]. */
val User.isModerator: Boolean get() = canModerateContent()

/** Same as [canAccessSellerTools]. */
fun User.canAccessInsightsHub(): Boolean = canAccessSellerTools()
