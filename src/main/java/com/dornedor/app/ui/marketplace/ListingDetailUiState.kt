package com.dornedor.app.ui.marketplace

import com.dornedor.app.domain.model.Listing
import com.dornedor.app.domain.model.SellerReputation
import com.dornedor.app.domain.model.SellerTrustSignals

/**
 * Defaults describe the first screen state: still loading, with no listing and no error, and a
 * signed-out viewer who is not the owner and cannot moderate. Owner and moderator controls
 * therefore stay off until these fields are set.
 */
data class ListingDetailUiState(
    val listing: Listing? = null,
    val isLoading: Boolean = true,
    val errorMessage: String? = null,
    val buyerDisplayName: String = "",
    val buyerEmailAddress: String? = null,
    val isSignedIn: Boolean = false,
    val isOwnListing: Boolean = false,
    /** Current user can moderate. */
    val canModerate: Boolean = false,
    /** Listing is taken down. */
    val isTakenDown: Boolean = false,
    /** Delete in progress. */
    val isDeleting: Boolean = false,
    /** Delete error message to show. */
    val deleteError: String? = null,
    /** Set to true after successful delete. */
    val deleteSuccess: Boolean = false,
    /** Moderation in progress. */
    val moderateInProgress: Boolean = false,
    /** Seller reputation for this listing's seller. */
    val sellerReputation: SellerReputation? = null,
    /** Seller's storefront username. */
    val sellerStorefrontUsername: String? = null,
    /** Seller trust signals. */
    val sellerTrustSignals: SellerTrustSignals? = null,
    /** Current user follows this seller. */
    val isFollowingSeller: Boolean = false,
    /** Seller follower count. */
    val followerCount: Int = 0,
    /** Current user liked this listing. */
    val isLiked: Boolean = false,
)
