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
    val transportVerifiedKm: Double = 0.0
)
