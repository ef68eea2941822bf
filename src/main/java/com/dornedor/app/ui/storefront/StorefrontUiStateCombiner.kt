/*
 * Assembles the storefront screen state from the listing snapshot, auctions, the storefront
 * document row, the seller's public profile and the viewer's account. A "hint" listing, taken from
 * the route or from the query id, may point at a different owner than the resolved seller.
 * Listings and auctions therefore match either id. Each display field falls back through the
 * storefront row, then the profile, then the seller user, and finally a default.
 */
package com.dornedor.app.ui.storefront

import android.util.Log
import com.dornedor.app.BuildConfig
import com.dornedor.app.data.repository.StorefrontActivity
import com.dornedor.app.data.repository.StorefrontPost
import com.dornedor.app.domain.model.Auction
import com.dornedor.app.domain.model.SellerReviewsPayload
import com.dornedor.app.domain.model.User
import com.dornedor.app.domain.model.canManagePersonalStorefront

/** Builds [StorefrontUiState] from the combined storefront inputs. */
internal suspend fun StorefrontViewModel.buildStorefrontUiState(
    inputs: StorefrontListingInputs,
    allAuctions: List<Auction>,
    viewerUser: User?,
    followAndReviews: Triple<Boolean, Int, SellerReviewsPayload>,
    postsAndActivities: Pair<List<StorefrontPost>, List<StorefrontActivity>>,
    resolvedSellerId: String,
    storefrontRow: Map<String, Any?>,
    routeHandle: String?,
): StorefrontUiState {
    val (sellerPosts, sellerActivities) = postsAndActivities
    val (isFollowingSeller, followerCount, liveReviewsPayload) = followAndReviews
    val snapshot = inputs.snapshot
    val routeListing = inputs.routeListing
    val user = inputs.user
    val reputation = inputs.reputation
    val publicProfile = inputs.publicProfile
    val all = snapshot.listings
    // The route listing wins; otherwise the query id is looked up in the snapshot, giving null
    // when neither is present.
    val hintListing = routeListing ?: listingIdFromQuery?.let { all.find { c -> c.id == it } }
    // If the hint listing's owner is "u2" and the resolved id is "u1", filtering uses both ids; a
    // missing or blank owner falls back to the resolved id.
    val effectiveSellerId = hintListing?.ownerSellerUid()?.takeIf { it.isNotBlank() } ?: resolvedSellerId
    // Only listings that belong to either seller id and are visible on a storefront are kept,
    // newest first, before the route listing is merged into the grid.
    val listings = mergeRouteListingIntoStorefrontGrid(
        all.filter { it.matchesStorefrontSeller(resolvedSellerId, effectiveSellerId) && it.visibleOnSellerStorefront() }
            .sortedByDescending { it.createdAt },
        routeListing,
        effectiveSellerId,
        resolvedSellerId,
    )
    // Debug-only log of the ids involved, to trace why the grid came out empty.
    if (BuildConfig.DEBUG && listings.isEmpty()) {
        Log.d(
            "StorefrontViewModel",
            "storefront grid empty: allCount=${all.size} resolved=$resolvedSellerId effective=$effectiveSellerId routeListingId=${routeListing?.id} listingIdQuery=$listingIdFromQuery",
        )
    }
    val storefrontUsernameFromDoc = storefrontRow["username"]?.toString()?.takeIf { it.isNotBlank() }
    val storefrontUsernameFromUser = publicProfile?.get("storefrontUsername")?.toString()?.takeIf { it.isNotBlank() }
    // The share slug prefers the storefront row's username, then the profile's storefrontUsername,
    // and then the raw route handle.
    val shareSlug = storefrontUsernameFromDoc ?: storefrontUsernameFromUser ?: routeHandle
    val bannerUrl = storefrontRow["bannerUrl"]?.toString()?.takeIf { it.isNotBlank() }
    val storefrontSocial = parseStorefrontSocialMedia(storefrontRow)
    val sellerAuctions =
        allAuctions
            .filter { it.matchesStorefrontAuctionSeller(resolvedSellerId, effectiveSellerId) }
            .filter { it.status.equals("active", ignoreCase = true) }
            .sortedByDescending { it.createdAt }
    // A null or blank viewer uid yields false, so an anonymous viewer is never treated as the
    // owner.
    val viewerIsStorefrontOwner =
        viewerUser?.uid?.takeIf { it.isNotBlank() }?.let { vid -> vid == resolvedSellerId } == true
    // The owner's own auth photo is used only as the last logo fallback, so another viewer's photo
    // never appears on this storefront.
    val ownAuthPhoto =
        if (viewerIsStorefrontOwner) {
            auth.currentUser?.photoUrl?.toString()?.takeIf { it.isNotBlank() }
        } else {
            null
        }
    val logoUrl =
        storefrontRow["logoUrl"]?.toString()?.takeIf { it.isNotBlank() }
            ?: publicProfile?.get("photoUrl")?.toString()?.takeIf { it.isNotBlank() }
            ?: publicProfile?.get("photoURL")?.toString()?.takeIf { it.isNotBlank() }
            ?: user?.photoUrl?.takeIf { it.isNotBlank() }
            ?: ownAuthPhoto
    val inferredFromListing = listings.firstOrNull()?.sellerName?.takeIf { it.isNotBlank() }
    // If no source has a name, the first listing's sellerName is used, and "Seller" as a last
    // resort.
    val displayName =
        storefrontRow["storeName"]?.toString()?.takeIf { it.isNotBlank() }
            ?: publicProfile?.get("displayName")?.toString()?.takeIf { it.isNotBlank() }
            ?: user?.displayName?.takeIf { it.isNotBlank() }
            ?: inferredFromListing
            ?: "Seller"
    val description =
        storefrontRow["description"]?.toString()?.takeIf { it.isNotBlank() }
            ?: publicProfile?.get("bio")?.toString()?.takeIf { it.isNotBlank() }
            ?: ""
    // A non-map address value becomes null before it is formatted.
    val addrLine = formatAddressLine(storefrontRow["address"] as? Map<*, *>)
    val currentUid = viewerUser?.uid.orEmpty()
    val isOwnStorefront =
        currentUid.isNotBlank() &&
            resolvedSellerId.isNotBlank() &&
            currentUid == resolvedSellerId
    // Messaging needs a signed-in viewer who is not the seller. Editing needs ownership plus
    // canManagePersonalStorefront. Review stats are dropped when there are zero reviews, and at
    // most 8 recent reviews are shown.
    return StorefrontUiState(
        routeArg = routeHandle.orEmpty(),
        username = shareSlug.orEmpty(),
        storeName = displayName,
        description = description,
        listings = listings,
        seller = user,
        bannerUrl = bannerUrl,
        logoUrl = logoUrl,
        reputation = reputation,
        addressLine = addrLine,
        false,
        false,
        listingIdFromQuery,
        listingsListenFailed = snapshot.snapshotListenFailed,
        storefrontSocialMedia = storefrontSocial,
        auctions = sellerAuctions,
        sellerUid = resolvedSellerId,
        canMessageSeller =
            currentUid.isNotBlank() &&
                resolvedSellerId.isNotBlank() &&
                resolvedSellerId != currentUid,
        showEditStorefront =
            if (isOwnStorefront) viewerUser != null && canManagePersonalStorefront(viewerUser) else false,
        isFollowingSeller = isFollowingSeller,
        followerCount = followerCount,
        liveReviewStats = liveReviewsPayload.stats.takeIf { it.totalReviews > 0 },
        recentReviews = liveReviewsPayload.reviews.take(8),
        posts = sellerPosts,
        activities = sellerActivities,
    )
}
