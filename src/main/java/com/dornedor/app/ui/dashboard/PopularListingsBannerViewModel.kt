/*
 * Turns observed listings and purchases into banner shelves of at most four listings each, for at
 * most six categories. Purchase lists become per-listing counts. Each new listing list or count
 * map rebuilds every shelf through buildCategoryShelves, and the result is held as a StateFlow. A
 * listing appears on at most one shelf. Shelves take their own category's most popular listings
 * first and fill remaining slots from any category.
 */
package com.dornedor.app.ui.dashboard

import com.dornedor.app.domain.model.Listing
import com.dornedor.app.domain.model.Purchase
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.dornedor.app.data.repository.ListingRepository
import com.dornedor.app.data.repository.PurchaseRepository

import dagger.hilt.android.lifecycle.HiltViewModel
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
@HiltViewModel
class PopularListingsBannerViewModel @Inject constructor(
    listingRepository: ListingRepository,
    purchaseRepository: PurchaseRepository,
) : ViewModel() {

    /**
     * Recomputed in full on every purchase emission, so the map always reflects the whole current
     * purchase list.
     */
    private val purchaseCountsByListingId = purchaseRepository.observeAllPurchases()
        .map(::aggregatePurchaseCounts)

    /**
     * combine emits only once both sources have emitted, so until then subscribers see the empty
     * initial state; upstream collection stops five seconds after the last subscriber leaves.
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

private const val MAX_PER_SHELF = 4
private const val MAX_SHELVES = 6

private val popularPurchaseStatuses = setOf(
    "completed",
    "awaiting_payment",
    "paid",
    "delivered",
    "processing",
    "shipped",
)

/**
 * Skips blank listing ids and statuses outside popularPurchaseStatuses, comparing
 * case-insensitively: purchases of listing A with statuses "PAID", "cancelled" and "shipped" give
 * A=2.
 */
internal fun aggregatePurchaseCounts(purchases: List<Purchase>): Map<String, Int> {
    if (purchases.isEmpty()) return emptyMap()
    val counts = HashMap<String, Int>(purchases.size)
    for (p in purchases) {
        val listingId = p.listingId
        if (listingId.isBlank()) continue
        val st = p.status.lowercase()
        if (st !in popularPurchaseStatuses) continue
        counts[listingId] = (counts[listingId] ?: 0) + 1
    }
    return counts
}

/** True when the first listing image looks loadable. */
private fun hasUsableHeroImage(listing: Listing): Boolean {
    // No image, or a null first entry, counts as unusable.
    val u = listing.images.firstOrNull()?.trim() ?: return false
    return when {
        u.isEmpty() -> false
        u.startsWith("data:") -> true
        u.startsWith("http://") || u.startsWith("https://") -> true
        u.startsWith("ipfs://") -> true
        else -> false
    }
}

/** Numeric sort key from a creation timestamp; falls back to its digits (at most 18), else 0. */
private fun createdSortKey(createdAt: String): Long =
    createdAt.trim().toLongOrNull() ?: createdAt.filter { it.isDigit() }.take(18).toLongOrNull() ?: 0L

/**
 * Highest purchase count first, then the larger creation key, then listings with a usable hero
 * image before those without, since true sorts above false when descending.
 */
private fun popularityComparator() =
    compareByDescending<PopularListingBannerItem> { it.purchaseCount }
        .thenByDescending { createdSortKey(it.listing.createdAt) }
        .thenByDescending { hasUsableHeroImage(it.listing) }

/**
 * Blank or whitespace-only categories share the "Featured" shelf.
 */
private fun categoryShelfKey(listing: Listing): String =
    listing.category.trim().ifBlank { "Featured" }

internal fun buildCategoryShelves(
    listings: List<Listing>,
    counts: Map<String, Int>,
): List<PopularCategoryShelf> {
    // Untitled listings are dropped; if nothing remains, no shelves are built.
    val visible = listings.filter { it.visibleInMarketplaceLikeWeb() && it.title.isNotBlank() }
    if (visible.isEmpty()) return emptyList()

    val items = visible.map { listing ->
        PopularListingBannerItem(listing = listing, purchaseCount = counts[listing.id] ?: 0)
    }
    // Sorting before groupBy keeps each category's items in popularity order, because groupBy
    // preserves encounter order.
    val allPoolSorted = items.sortedWith(popularityComparator())
    val byCategory = allPoolSorted.groupBy { categoryShelfKey(it.listing) }

    data class CatInfo(val title: String, val items: List<PopularListingBannerItem>, val score: Int)

    // Categories rank by total purchases, then by item count, then alphabetically by title.
    val categoryInfos = byCategory.map { (title, shelfItems) ->
        CatInfo(
            title = title,
            items = shelfItems,
            score = shelfItems.sumOf { it.purchaseCount },
        )
    }.sortedWith(
        compareByDescending<CatInfo> { it.score }
            .thenByDescending { it.items.size }
            .thenBy { it.title },
    )

    // Carries claimed ids across shelves, so a higher-ranked category keeps a listing that a
    // lower-ranked one would also want.
    val usedIds = LinkedHashSet<String>()
    val shelves = mutableListOf<PopularCategoryShelf>()

    // Only the top six categories are tried; a category whose listings are all claimed is skipped,
    // so fewer than six shelves can result.
    for (info in categoryInfos.take(MAX_SHELVES)) {
        val shelfPicks =
            info.items
                .sortedWith(popularityComparator())
                .filter { it.listing.id !in usedIds }
                .distinctBy { it.listing.id }
                .take(MAX_PER_SHELF)
                .toMutableList()
        val shelfIds = shelfPicks.mapTo(mutableSetOf()) { it.listing.id }
        if (shelfPicks.isEmpty()) continue

        val shelfCategory = info.title
        for (item in allPoolSorted) {
            if (shelfPicks.size >= MAX_PER_SHELF) break
            val id = item.listing.id
            if (id in usedIds || id in shelfIds) continue
            if (categoryShelfKey(item.listing) == shelfCategory) {
                shelfPicks.add(item)
                shelfIds.add(id)
            }
        }

        // Fills remaining slots with the most popular unclaimed listings of any category. A
        // category with one unclaimed listing gets three from elsewhere.
        for (item in allPoolSorted) {
            if (shelfPicks.size >= MAX_PER_SHELF) break
            val id = item.listing.id
            if (id in usedIds || id in shelfIds) continue
            shelfPicks.add(item)
            shelfIds.add(id)
        }

        // Ids are claimed only after the shelf is final, so both fill passes see the same claimed
        // set.
        shelfPicks.forEach { usedIds.add(it.listing.id) }
        shelves.add(PopularCategoryShelf(title = info.title, listings = shelfPicks))
    }

    return shelves
}
