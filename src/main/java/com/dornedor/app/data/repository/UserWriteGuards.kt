/*
 * Checks user update maps before they are written. sanitizeSelfUserUpdates handles users editing
 * their own profile, and authorizeAdminUserUpdates handles one user editing another. Both reject a
 * map by throwing SecurityException and otherwise return the map to write. Role and KYC values are
 * mostly compared after trimming and lowercasing.
 */
package com.dornedor.app.data.repository

import com.dornedor.app.domain.model.User
import com.dornedor.app.domain.model.UserRole
import com.dornedor.app.domain.model.assignableRolesFor
import com.dornedor.app.domain.model.canAccessKycApprovals
import com.dornedor.app.domain.model.hasAnyRole

/**
 * The only role wire strings the self path accepts in role or as roles keys; any other role is
 * refused.
 */
val SelfAssignableRoleStrings: Set<String> =
    setOf(
        UserRole.BUYER.toFirebaseString(),
        UserRole.SELLER.toFirebaseString(),
        UserRole.TRADER.toFirebaseString(),
        UserRole.LOGISTICS_PROVIDER.toFirebaseString(),
    )

/**
 * Only updates that contain one of these keys trigger the role and KYC permission checks in the
 * admin path.
 */
private val privilegedUserKeys =
    setOf(
        "role",
        "roles",
        "kycStatus",
        "kycRejectionReason",
    )

/**
 * For example " Seller " becomes "seller", and null stays null.
 */
private fun Any?.normalize(): String? =
    this?.toString()?.trim()?.lowercase()

fun sanitizeSelfUserUpdates(updates: Map<String, Any?>): Map<String, Any?> {
    // Works on a copy, so removing a key does not change the caller's map.
    val out = updates.toMutableMap()

    val role = out["role"].normalize()
    // A blank role normalizes to empty and passes unchecked.
    if (!role.isNullOrEmpty() && role !in SelfAssignableRoleStrings) {
        throw SecurityException("Cannot self-assign role: $role")
    }

    // Only the keys of a roles map are checked, not its values. A roles value of any other type,
    // such as a list, is refused.
    when (val rolesValue = out["roles"]) {
        is Map<*, *> -> {
            val keys = rolesValue.keys.mapNotNull { it.normalize() }.filter { it.isNotEmpty() }
            val bad = keys.filter { it !in SelfAssignableRoleStrings }
            if (bad.isNotEmpty()) {
                throw SecurityException("Cannot self-assign roles: ${bad.joinToString()}")
            }
        }
        // This covers both an absent key and an explicit null value.
        null -> Unit
        else -> throw SecurityException("Invalid roles payload")
    }

    val status = out["kycStatus"].normalize()
    // Only "pending" may be self-set; "Pending " also passes after normalizing.
    if (!status.isNullOrEmpty() &&
        status != "pending"
    ) {
        throw SecurityException("Cannot self-assert kycStatus: $status")
    }

    // The rejection reason is removed without an error, so a self-edit never writes it.
    if (out.containsKey("kycRejectionReason")) {
        out.remove("kycRejectionReason")
    }

    return out
}

fun authorizeAdminUserUpdates(actor: User, updates: Map<String, Any?>): Map<String, Any?> {
    val touchesPrivileged = updates.keys.any { it in privilegedUserKeys }
    val isAdminTier = actor.hasAnyRole(UserRole.ADMIN, UserRole.SUPER_ADMIN, UserRole.COMPANY_ADMIN)
    // A caller outside the admin tiers cannot edit another user at all, even for non-privileged
    // keys.
    if (!isAdminTier) {
        throw SecurityException("Not allowed to update another user")
    }
    if (!touchesPrivileged) return updates

    // Unlike the self path, this value is trimmed but not lowercased before UserRole.fromString
    // reads it.
    val roleStr = updates["role"]?.toString()?.trim()
    if (!roleStr.isNullOrEmpty()) {
        val role = UserRole.fromString(roleStr)
        if (role !in actor.assignableRolesFor()) {
            throw SecurityException("You cannot assign that role")
        }
    }

    when (val rolesValue = updates["roles"]) {
        is Map<*, *> -> {
            // The allowed keys are the actor's assignable roles turned into wire strings, so the
            // same rule applies to role and to roles.
            val allowed = actor.assignableRolesFor().map { it.toFirebaseString() }.toSet()
            val keys = rolesValue.keys.mapNotNull { it.normalize() }.filter { it.isNotEmpty() }
            val bad = keys.filter { it !in allowed }
            if (bad.isNotEmpty()) {
                throw SecurityException("You cannot assign roles: ${bad.joinToString()}")
            }
        }
        null -> Unit
        else -> throw SecurityException("Invalid roles payload")
    }

    val status = updates["kycStatus"].normalize()
    // Any non-empty status requires KYC approval access, and unlike the self path the value itself
    // is not limited.
    if (!status.isNullOrEmpty() &&
        !actor.canAccessKycApprovals()
    ) {
        throw SecurityException("Not allowed to change KYC status")
    }
    // The key alone triggers the check, so even a null reason needs KYC approval access.
    if (updates.containsKey("kycRejectionReason") && !actor.canAccessKycApprovals()) {
        throw SecurityException("Not allowed to change KYC rejection reason")
    }

    return updates
}
