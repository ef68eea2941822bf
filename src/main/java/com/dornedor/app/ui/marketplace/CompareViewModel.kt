/*
 * Builds the state for a side-by-side comparison of marketplace listings. The compare repository
 * holds the ordered list of selected listing ids. uiState turns each new id list into one combined
 * stream of those listings' observed data and rebuilds every column when any listing changes. The
 * mutating calls run in viewModelScope and reach the UI only through the repository's id flow.
 * Cheapest columns are flagged only when all listings share a unit and a currency.
 */
package com.dornedor.app.ui.marketplace

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dornedor.app.data.repository.CompareRepository
import com.dornedor.app.data.repository.ListingRepository
import com.dornedor.app.domain.model.Listing
import com.dornedor.app.domain.model.displayLocationForCompare
import com.dornedor.app.domain.model.listingGradeFromTitle
import com.dornedor.app.domain.model.sellerLineForThumbnail
import com.dornedor.app.domain.model.transportTermsLabelForCompare
import com.dornedor.app.util.formatZmw
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

@HiltViewModel
class CompareViewModel @Inject constructor(
    private val compareRepository: CompareRepository,
    private val listingRepository: ListingRepository,
) : ViewModel() {

    val userMessages: SharedFlow<String> = compareRepository.userMessages

    /**
     * WhileSubscribed(5_000L) keeps the upstream collection alive for five seconds after the last
     * collector leaves, so a brief gap such as a configuration change does not restart it.
     */
    val compareIds: StateFlow<List<String>> = compareRepository.listingIds.stateIn(
        scope = viewModelScope,
        started = SharingStarted.WhileSubscribed(5_000L),
        initialValue = emptyList(),
    )

    val compareIdSet: StateFlow<Set<String>> = compareIds
        .map { it.toSet() }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000L), emptySet())

    @OptIn(ExperimentalCoroutinesApi::class)
    val uiState: StateFlow<CompareUiState> = compareRepository.listingIds
        .flatMapLatest { ids ->
            if (ids.isEmpty()) {
                // An empty id list gets an explicit state, because combine over zero flows would
                // finish without ever emitting.
                flowOf(
                    CompareUiState(
                        ids = emptyList(),
                        columns = emptyList(),
                        isLoading = false,
                    ),
                )
            } else {
                // flatMapLatest cancels the previous combine whenever the id list changes. combine
                // emits only after every listing flow has produced a value. Listings that resolve
                // to null are dropped, and distinctUntilChanged suppresses repeats of an equal
                // state.
                combine(ids.map { id -> listingRepository.observeListing(id) }) { listings ->
                    buildState(ids, listings.filterNotNull())
                }.distinctUntilChanged()
            }
        }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000L), CompareUiState())

    /**
     * Nothing is returned here; the change shows up later through listingIds and then uiState.
     */
    fun add(listingId: String) {
        viewModelScope.launch { compareRepository.add(listingId) }
    }

    fun remove(listingId: String) {
        viewModelScope.launch { compareRepository.remove(listingId) }
    }

    fun toggle(listingId: String) {
        viewModelScope.launch { compareRepository.toggle(listingId) }
    }

    fun clear() {
        viewModelScope.launch { compareRepository.clear() }
    }

    private fun buildState(ids: List<String>, listings: List<Listing>): CompareUiState {
        // ordered puts the columns back in the order of ids, and any id without a loaded listing
        // simply has no column.
        val byId = listings.associateBy { it.id }
        val ordered = ids.mapNotNull { byId[it] }
        // Categories are trimmed and lowercased, and blanks are ignored, so "Maize" and " maize "
        // count as one category. Two or more distinct values set mixedCategories.
        val categories = ordered
            .map { it.category.trim().lowercase() }
            .filter { it.isNotEmpty() }
            .toSet()
        val categoryMismatch = categories.size > 1
        val bestPriceIds = bestPriceListingIds(ordered)
        val columns = ordered.map { listing ->
            val unit = listing.unit.trim().ifBlank { "unit" }
            CompareColumn(
                listing = listing,
                grade = listingGradeFromTitle(listing.title),
                priceLabel = "${formatZmw(listing.price, listing.currency)} / $unit",
                qtyLabel = "${listing.quantity} $unit",
                minOrderLabel = "${listing.minimumOrder} $unit",
                locationLabel = displayLocationForCompare(listing),
                sellerLabel = sellerLineForThumbnail(listing, "—").ifBlank { "—" },
                categoryLabel = buildString {
                    // Category and subcategory are joined with a middle dot, for example "Grain ·
                    // Maize"; a blank category shows "—".
                    append(listing.category.ifBlank { "—" })
                    if (listing.subcategory.isNotBlank()) {
                        append(" · ")
                        append(listing.subcategory)
                    }
                },
                conditionLabel = listing.condition.ifBlank { "—" },
                transportLabel = transportTermsLabelForCompare(listing),
                bestPrice = listing.id in bestPriceIds,
            )
        }
        // ids is passed through unfiltered, so it can hold ids that have no column.
        return CompareUiState(
            ids = ids,
            columns = columns,
            isLoading = false,
            mixedCategories = categoryMismatch,
        )
    }

    // Prices are only comparable when every listing uses the same unit and currency.
    private fun bestPriceListingIds(listings: List<Listing>): Set<String> {
        if (listings.size < 2) return emptySet()
        val unit = listings.first().unit.trim().lowercase()
        // A blank unit on the first listing disables flagging, as does any other unit differing
        // after trimming and lowercasing.
        if (unit.isEmpty() || listings.any { it.unit.trim().lowercase() != unit }) return emptySet()
        val currency = listings.first().currency.trim().uppercase()
        if (listings.any { it.currency.trim().uppercase() != currency }) return emptySet()
        val minPrice = listings.minOf { it.price }
        // Ties are all flagged: prices 120, 100, 100 mark both listings priced 100.
        return listings.filter { it.price == minPrice }.map { it.id }.toSet()
    }
}
