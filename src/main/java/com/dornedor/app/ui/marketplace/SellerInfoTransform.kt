/*
 * Builds a live seller summary for a listing. With no usable owner uid it emits one null.
 * Otherwise it combines the owner's storefront record, merged reputation, the full listing set and
 * the KYC flag, and re-emits a new summary whenever any of the four sources changes.
 */
package com.dornedor.app.ui.marketplace

import com.dornedor.app.domain.model.Listing
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map

internal class SellerInfoTransform(
    private val viewModel: ListingDetailViewModel,
) {
    suspend fun transform(collector: FlowCollector<SellerStorefrontInfo?>, listing: Listing?) {
        val ownerUid = listing?.ownerSellerUid()?.takeIf { it.isNotBlank() }
        val flow = if (ownerUid == null) {
            flowOf<SellerStorefrontInfo?>(null)
        } else {
            val storefront = viewModel.storefrontRepository.observeStorefront(ownerUid)
            val reputation = viewModel.storefrontRepository.observeStorefrontReputationMerged(ownerUid)
            val listings = viewModel.listingRepository.observeListings()
            // The seller counts as verified only when the stored KYC status reads "verified".
            val kycVerified = viewModel.db.observeValue("users/$ownerUid/kycStatus").map { snap ->
                val raw = (snap?.getValue(String::class.java)).orEmpty().trim()
                // Trimming and ignoring case make " Verified " count too; a missing or non-string
                // value becomes empty and gives false.
                raw.equals("verified", ignoreCase = true)
            }
            combine(storefront, reputation, listings, kycVerified) { sm, rep, allListings, isKycVerified ->
                val created = sm?.get("createdAt")?.toString()?.takeIf { it.isNotBlank() }
                // Counts only listings owned by this seller that pass the marketplace visibility
                // rule: three owned with one hidden gives 2.
                val count = allListings.count { it.ownerSellerUid() == ownerUid && it.visibleInMarketplaceLikeWeb() }
                SellerStorefrontInfo(
                    reputation = rep,
                    storefrontUsername = sm?.get("username")?.toString()?.takeIf { it.isNotBlank() },
                    accountCreatedAt = created,
                    activeListings = count,
                    isVerified = isKycVerified,
                )
            }
        }
        collector.emitAll(flow)
    }
}
