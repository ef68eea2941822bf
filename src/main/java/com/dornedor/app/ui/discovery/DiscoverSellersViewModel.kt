/*
 * Loads all storefronts once, when the view model is created, and adds follower, rating,
 * listing-count and verification data to each one. It then ranks them and exposes a
 * search-filtered view as one UI state. loadSellers writes _sellers and _isLoading, and
 * setSearchQuery writes _searchQuery. uiState recombines the three whenever any of them changes,
 * so typing filters the already-loaded list without reading the database again.
 */
package com.dornedor.app.ui.discovery

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.firebase.database.DataSnapshot
import com.dornedor.app.data.remote.firebase.FirebaseDbDataSource
import com.dornedor.app.data.repository.ListingRepository
import com.dornedor.app.data.repository.StorefrontRepository
import com.dornedor.app.domain.model.discoveryScore
import dagger.hilt.android.lifecycle.HiltViewModel
import java.time.Instant
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

@HiltViewModel
class DiscoverSellersViewModel @Inject constructor(
    private val storefrontRepository: StorefrontRepository,
    private val listingRepository: ListingRepository,
    private val db: FirebaseDbDataSource
) : ViewModel() {

    private val _sellers = MutableStateFlow<List<DiscoverSeller>>(emptyList())
    private val _isLoading = MutableStateFlow(true)
    private val _searchQuery = MutableStateFlow("")

    /**
     * Matching is a case-insensitive substring test on store name, username (null counts as empty)
     * or description, and it keeps the ranked order. A blank or whitespace-only query returns the
     * whole list. The state stays shared for 5 seconds after the last collector leaves.
     */
    val uiState: StateFlow<DiscoverUiState> = combine(_sellers, _isLoading, _searchQuery) { sellers, loading, query ->
        val filtered = if (query.isBlank()) sellers else sellers.filter { s ->
            s.storeName.contains(query, ignoreCase = true) ||
            (s.username ?: "").contains(query, ignoreCase = true) ||
            s.description.contains(query, ignoreCase = true)
        }
        DiscoverUiState(filtered, loading, query)
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), DiscoverUiState())

    init {
        loadSellers()
    }

    fun setSearchQuery(query: String) {
        _searchQuery.value = query
    }

    private fun loadSellers() {
        viewModelScope.launch {
            _isLoading.value = true
            try {
                val snap = db.getValue("storefronts")
                if (!snap.exists()) {
                    _sellers.value = emptyList()
                    return@launch
                }
                // Counts come from the first emission of the listings flow, using only listings
                // that pass the marketplace visibility check. Any failure gives an empty map, so
                // sellers show 0 active listings instead of the load aborting.
                val activeCountByOwner = runCatching {
                    listingRepository.observeListings().first().filter { it.visibleInMarketplaceLikeWeb() }
                        .groupingBy { it.ownerSellerUid() }
                        .eachCount()
                }.getOrDefault(emptyMap())
                // These reads are optional. A failure gives null, and the lookups below then fall
                // back to 0 followers, a 0.0 rating, 0 reviews and unverified.
                val followersAll = runCatching { db.getValue("followers") }.getOrNull()
                val reputationAll = runCatching { db.getValue("storefrontReputation") }.getOrNull()
                val usersAll = runCatching { db.getValue("users") }.getOrNull()
                val list = mutableListOf<DiscoverSeller>()
                // The uid prefers a non-blank userId field over the node key. A storefront is
                // skipped when neither is available, or when its store name is missing or blank.
                snap.children.forEach { child ->
                    val uid = child.child("userId").getValue(String::class.java)?.takeIf { it.isNotBlank() } ?: child.key ?: return@forEach
                    val storeName = child.child("storeName").getValue(String::class.java)?.takeIf { it.isNotBlank() } ?: return@forEach
                    // followerCount is the number of children under followers/uid. Ratings accept
                    // any numeric type, so a stored 4 becomes 4.0. Verified requires kycStatus to
                    // equal verified, ignoring case and surrounding spaces.
                    list.add(
                        DiscoverSeller(
                            userId = uid,
                            storeName = storeName,
                            username = child.child("username").getValue(String::class.java),
                            description = child.child("description").getValue(String::class.java) ?: "",
                            logoUrl = child.child("logoUrl").getValue(String::class.java),
                            followerCount = followersAll?.child(uid)?.takeIf { it.exists() }?.childrenCount?.toInt() ?: 0,
                            avgRating = (reputationAll?.child(uid)?.child("averageRating")?.value as? Number)?.toDouble() ?: 0.0,
                            totalReviews = (reputationAll?.child(uid)?.child("totalReviews")?.value as? Number)?.toInt() ?: 0,
                            accountCreatedAt = child.child("createdAt").getValue(String::class.java)?.takeIf { it.isNotBlank() },
                            activeListings = activeCountByOwner[uid] ?: 0,
                            isVerified = usersAll?.child(uid)?.child("kycStatus")?.getValue(String::class.java)?.trim()?.equals("verified", ignoreCase = true) == true
                        )
                    )
                }
                // Highest discovery score first
                val now = Instant.now()
                // Because now is read once above, every seller is scored against the same instant
                // during the sort.
                list.sortByDescending { s -> s.toTrustSignals().discoveryScore(now) }
                _sellers.value = list
            } catch (_: Exception) {
                // Any exception, including a failed storefronts read, leaves an empty seller list.
                _sellers.value = emptyList()
            } finally {
                // This runs on every path, including the early return when storefronts does not
                // exist, so loading always ends.
                _isLoading.value = false
            }
        }
    }
}
