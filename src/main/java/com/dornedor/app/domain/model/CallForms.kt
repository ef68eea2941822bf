/*
 * Lets callers reach the permission, role, listing and transport helpers in whichever call shape
 * they write, and each function calls the other shape with the same arguments, so all behaviour
 * stays in the first definitions.
 */
package com.dornedor.app.domain.model

// Second call shapes of helpers declared in User.kt, Listing.kt and TransportPricing.kt: callers
// use both `f(x)` and `x.f()`. Both shapes compile to the same static JVM signature, so they
// live in this file rather than next to the first shape. Each only forwards.

fun canAccessSellerTools(user: User): Boolean = user.canAccessSellerTools()

fun canManagePersonalStorefront(user: User): Boolean = user.canManagePersonalStorefront()

fun canAccessLogisticsHub(user: User): Boolean = user.canAccessLogisticsHub()

fun canAccessInsightsHub(user: User): Boolean = user.canAccessInsightsHub()

fun canModerateContent(user: User): Boolean = user.canModerateContent()

fun isKycVerified(user: User): Boolean = user.isKycVerified()

fun hasAnyRole(user: User, vararg roles: UserRole): Boolean = user.hasAnyRole(*roles)

/**
 * Inside the extension, the one-argument call resolves to the top-level assignableRolesFor(User)
 * and not back to this receiver form, so it does not recurse.
 */
fun User.assignableRolesFor(): List<UserRole> = assignableRolesFor(this)

fun UserRole.userRoleLabel(): String = userRoleLabel(this)

fun sellerLineForThumbnail(listing: Listing, defaultIfBlank: String = ""): String =
    listing.sellerLineForThumbnail(defaultIfBlank)

fun quantityInMetricTonnes(request: TransportRequest): Double? = request.quantityInMetricTonnes()
