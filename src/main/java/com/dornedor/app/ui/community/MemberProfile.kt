/*
 * Holds one member's profile fields; every field except userId may be null.
 */
package com.dornedor.app.ui.community

data class MemberProfile(
    val userId: String,
    val displayName: String?,
    val bio: String?,
    val photoUrl: String?,
    val storefrontSlug: String?,
    val companyName: String?
)
