package com.dornedor.app.ui.dashboard

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.dornedor.app.data.repository.ListingRepository
import com.dornedor.app.data.repository.PurchaseRepository

import javax.inject.Inject

import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

/**
 * Exposes the latest **Popular** shelves: one per category, built from the observed listings
 * combined with purchase counts per listing id.
 */
class PopularListingsBannerViewModel @Inject constructor(
    listingRepository: ListingRepository,
    purchaseRepository: PurchaseRepository,
) : ViewModel() {

    /**
     * Counts are recomputed on every emission of the full purchase list.
     */
    private val purchaseCountsByListingId = purchaseRepository.observeAllPurchases()
        .map(::aggregatePurchaseCounts)

    /**
     * Shelves stay empty until both the listings and the counts have emitted once, since combine
     * waits for each source. Keeping upstream alive 5 seconds after the last subscriber leaves
     * avoids restarting collection across short gaps such as rotation.
     */
    val uiState: StateFlow<PopularListingsBannerUiState> =
        combine(
            listingRepository.observeListings(),
            purchaseCountsByListingId,
        ) { listings, counts ->
            PopularListingsBannerUiState(
                shelves = buildCategoryShelves(listings, counts),
            )
        }.stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(5_000L),
            initialValue = PopularListingsBannerUiState(),
        )
}
