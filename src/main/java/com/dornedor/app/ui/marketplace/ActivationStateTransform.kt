/*
 * Builds the marketplace activation state for the signed-in user as a flow. A missing or blank uid
 * gives a single default state. Otherwise it combines several streams: the user's listings,
 * purchases, sales, buyer and seller offers, the profile history flags and the view model's
 * dismiss tick. A new emission from any of them recomputes the state.
 */
package com.dornedor.app.ui.marketplace

import com.google.firebase.auth.FirebaseUser
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map

private suspend fun FlowCollector<MarketplaceActivationState>.emitActivationState(
    viewModel: MarketplaceViewModel,
    user: FirebaseUser?,
) {
    // A blank uid is treated as signed out, so no repository is queried with an empty id.
    val uid = user?.uid?.takeIf { it.isNotBlank() }
    val activationFlow: Flow<MarketplaceActivationState> =
        if (uid == null) {
            // Signed out: every field keeps its default
            flowOf(MarketplaceActivationState())
        } else {
            // True when the user owns an unarchived listing or has any purchase or sale; combine
            // emits only after all three sources have emitted once.
            val hasActivityFlow =
                combine(
                    viewModel.listingRepository.observeListingsSnapshot().map { snapshot ->
                        snapshot.listings.any { listing ->
                            listing.ownerSellerUid() == uid && listing.archivedAt == null
                        }
                    },
                    viewModel.purchaseRepository.observePurchasesForUser(uid).map { purchases ->
                        purchases.isNotEmpty()
                    },
                    viewModel.purchaseRepository.observeSalesForUser(uid).map { sales ->
                        sales.isNotEmpty()
                    },
                ) { hasOwnedListing, hasPurchases, hasSales ->
                    hasOwnedListing || hasPurchases || hasSales
                }
            // True when the user has offers as either buyer or seller.
            val hasOffersFlow =
                combine(
                    viewModel.offerRepository.observeOffersForBuyer(uid).map { buyerOffers ->
                        buyerOffers.isNotEmpty()
                    },
                    viewModel.offerRepository.observeOffersForSeller(uid).map { sellerOffers ->
                        sellerOffers.isNotEmpty()
                    },
                ) { hasBuyerOffers, hasSellerOffers -> hasBuyerOffers || hasSellerOffers }
            // isNewUser needs no activity, no profile history and no offers; for example, a single
            // seller offer alone makes it false. Each dismissTick emission recomputes dismissed by
            // calling viewModelDismissFlag for this uid.
            combine(
                viewModel.userRepository.observeUser(uid).map { profile ->
                    (profile?.hasListingsBefore ?: false) ||
                        (profile?.hasReceivedMessageBefore ?: false)
                },
                hasActivityFlow,
                hasOffersFlow,
                viewModel.dismissTick.map { viewModelDismissFlag(viewModel, uid) },
            ) { userHasHistory, hasActivity, hasOffers, dismissed ->
                MarketplaceActivationState(
                    isNewUser = !(hasActivity || userHasHistory) && !hasOffers,
                    dismissed = dismissed,
                )
            }
        }

    emitAll(activationFlow)
}
