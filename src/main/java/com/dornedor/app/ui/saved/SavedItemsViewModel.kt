/*
 * Builds the saved-items screen state for the signed-in user, turning each liked entry into a
 * display row. Auth changes switch the flow to that user's likes stream. Each batch of likes is
 * resolved against the listing or auction repository, and a failed lookup becomes an "unavailable"
 * row rather than an error. The result is a StateFlow shared in the view model's scope, and
 * removeLike writes through the likes repository.
 */
package com.dornedor.app.ui.saved

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dornedor.app.data.remote.firebase.FirebaseAuthDataSource
import com.dornedor.app.data.remote.firebase.FirebaseDbDataSource
import com.dornedor.app.data.repository.AuctionRepository
import com.dornedor.app.data.repository.LikedItem
import com.dornedor.app.data.repository.LikesRepository
import com.dornedor.app.data.repository.ListingRepository
import com.dornedor.app.util.IdEncoder
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

@HiltViewModel
class SavedItemsViewModel @Inject constructor(
    private val auth: FirebaseAuthDataSource,
    private val db: FirebaseDbDataSource,
    private val likesRepository: LikesRepository,
    private val listingRepository: ListingRepository,
    private val auctionRepository: AuctionRepository
) : ViewModel() {

    /**
     * flatMapLatest cancels the previous user's likes subscription whenever auth changes.
     * WhileSubscribed(5_000) keeps the upstream alive five seconds after the last collector
     * leaves, so a quick configuration change does not restart it. Collectors see the default
     * SavedItemsUiState() until the first emission.
     */
    val uiState: StateFlow<SavedItemsUiState> =
        auth.authStateFlow()
            .flatMapLatest { user ->
                val uid = user?.uid
                // A null or blank uid emits one state with loading cleared and no items passed,
                // instead of querying likes.
                if (uid.isNullOrBlank()) {
                    flowOf(
                        SavedItemsUiState(
                            loading = false
                        )
                    )
                } else {
                    // mapLatest abandons an in-progress resolution when a newer likes list
                    // arrives. Items are resolved one after another, with one or two repository
                    // calls each.
                    likesRepository
                        .observeAllLikes(uid)
                        .mapLatest { likedItems ->
                            SavedItemsUiState(
                                items = likedItems.map { liked ->
                                    resolveDisplay(liked)
                                },
                                loading = false
                            )
                        }
                }
            }
            .stateIn(
                scope = viewModelScope,
                started = SharingStarted.WhileSubscribed(5_000),
                initialValue = SavedItemsUiState()
            )

    /**
     * The decoded id is tried first. Any type other than exactly "auction" is treated as a
     * listing.
     */
    private suspend fun resolveDisplay(item: LikedItem): SavedItemDisplay {
        val resolvedId = IdEncoder.smartDecodeId(item.rawKey)
        return if (item.type == "auction") {
            resolveAuction(item, resolvedId)
        } else {
            resolveListing(item, resolvedId)
        }
    }

    /**
     * Exceptions from either lookup are swallowed by runCatching, so a failing fetch looks the
     * same as a missing listing.
     */
    private suspend fun resolveListing(item: LikedItem, resolvedId: String): SavedItemDisplay {
        // Fall back to the raw key when the decoded id does not resolve.
        val listing =
            runCatching { listingRepository.getListing(resolvedId) }.getOrNull()
                ?: runCatching { listingRepository.getListing(item.rawKey) }.getOrNull()

        if (listing == null) {
            // The row keeps rawKey so removeLike can still delete the like for a vanished listing.
            return SavedItemDisplay(
                rawKey = item.rawKey,
                itemId = resolvedId,
                type = "listing",
                title = "Listing no longer available",
                subtitle = "Tap heart to remove",
                imageUrl = "",
                isUnavailable = true
            )
        }

        // A price of zero or below shows just "Listing". For example, currency "USD" with price
        // 1234.5 gives "USD 1,234.50". String.format uses the default locale, so separators can
        // differ.
        val priceLabel = if (listing.price > 0.0) {
            buildString {
                append(listing.currency)
                append(" ")
                append(String.format("%,.2f", listing.price))
            }
        } else {
            "Listing"
        }

        // A blank location is dropped, leaving the subtitle as the price label alone rather than
        // ending in a dangling separator.
        val locationLabel = listing.location.takeIf { it.isNotBlank() }

        // itemId prefers the repository's own id and falls back to the decoded id only when that
        // is blank.
        return SavedItemDisplay(
            rawKey = item.rawKey,
            itemId = listing.id.ifBlank { resolvedId },
            type = "listing",
            title = listing.title.ifBlank { "Untitled listing" },
            subtitle = listOfNotNull(priceLabel, locationLabel).joinToString(" · "),
            imageUrl = listing.images.firstOrNull().orEmpty(),
            isUnavailable = false
        )
    }

    private suspend fun resolveAuction(item: LikedItem, resolvedId: String): SavedItemDisplay {
        // Fall back to the raw key when the decoded id does not resolve.
        val auction =
            runCatching { auctionRepository.getAuction(resolvedId) }.getOrNull()
                ?: runCatching { auctionRepository.getAuction(item.rawKey) }.getOrNull()

        if (auction == null) {
            return SavedItemDisplay(
                rawKey = item.rawKey,
                itemId = resolvedId,
                type = "auction",
                title = "Auction no longer available",
                subtitle = "Tap heart to remove",
                imageUrl = "",
                isUnavailable = true
            )
        }

        // With no bids and startingPrice 50 in "EUR", the label reads "Starting · EUR 50.00". Once
        // bids exist, currentBid is shown under "Current bid".
        val activePrice = if (auction.hasBids()) auction.currentBid else auction.startingPrice
        val priceLabel = if (activePrice > 0.0) {
            val prefix = if (auction.hasBids()) "Current bid" else "Starting"
            "$prefix · ${auction.currency} ${String.format("%,.2f", activePrice)}"
        } else {
            "Auction"
        }

        return SavedItemDisplay(
            rawKey = item.rawKey,
            itemId = auction.id.ifBlank { resolvedId },
            type = "auction",
            title = auction.title.ifBlank { "Untitled auction" },
            subtitle = priceLabel,
            imageUrl = auction.images.firstOrNull().orEmpty(),
            isUnavailable = false
        )
    }

    /**
     * Does nothing when no user is signed in. The unlike call runs in viewModelScope, so it is
     * cancelled if the view model is cleared first.
     */
    fun removeLike(rawKey: String) {
        val uid = auth.currentUser?.uid
        if (uid.isNullOrBlank()) return
        viewModelScope.launch {
            likesRepository.unlike(uid, rawKey)
        }
    }
}
