package com.dornedor.app.ui.storefront

import com.dornedor.app.data.repository.StorefrontActivity
import com.dornedor.app.data.repository.StorefrontPost
import com.dornedor.app.domain.model.Auction
import com.dornedor.app.domain.model.Listing
import com.dornedor.app.domain.model.SellerReputation
import com.dornedor.app.domain.model.SellerReviewStats
import com.dornedor.app.domain.model.SellerReviewWithId
import com.dornedor.app.domain.model.User

/** UI state for the storefront screen. */
data class StorefrontUiState(
    /** Navigation argument identifying the seller; empty by default. */
    val routeArg: String = "",
    val username: String = "",
    val storeName: String = "",
    val description: String = "",
    val listings: List<Listing> = emptyList(),
    val seller: User? = null,
    val bannerUrl: String? = null,
    val logoUrl: String? = null,
    val reputation: SellerReputation? = null,
    val addressLine: String? = null,
    val notFound: Boolean = false,
    /** Starts true until the seller has been resolved. */
    val isResolving: Boolean = true,
    val returnToListingId: String? = null,
    val sellerDisplayNameHint: String? = null,
    val listingsListenFailed: Boolean = false,
    val storefrontSocialMedia: Map<String, String> = emptyMap(),
    val auctions: List<Auction> = emptyList(),

    // ── Engagement / follows / reviews ───────────────────────────────────────
    val sellerUid: String = "",
    val canMessageSeller: Boolean = false,
    val showEditStorefront: Boolean = false,
    val isFollowingSeller: Boolean = false,
    val followerCount: Int = 0,
    val liveReviewStats: SellerReviewStats? = null,
    val recentReviews: List<SellerReviewWithId> = emptyList(),

    // ── Activity feed ────────────────────────────────────────────────────────
    val posts: List<StorefrontPost> = emptyList(),
    val activities: List<StorefrontActivity> = emptyList(),
)
