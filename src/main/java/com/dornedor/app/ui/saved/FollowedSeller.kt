package com.dornedor.app.ui.saved

/**
 * Display row of a followed seller.
 */
data class FollowedSeller(
    val sellerId: String,
    val storeName: String,
    val logoUrl: String,
)
