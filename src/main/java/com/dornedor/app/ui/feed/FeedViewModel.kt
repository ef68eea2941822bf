/*
 * Builds a home feed for the signed-in user from the sellers they follow. Auth state drives nested
 * flatMapLatest stages: the user's following node supplies up to 50 seller ids, display metadata
 * is resolved for each one, and per-seller post and activity flows are combined into a single
 * sorted, capped list. A new user or a changed following snapshot cancels the previous inner
 * flows. Metadata lookups share a cache that lasts as long as the view model.
 */
package com.dornedor.app.ui.feed

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dornedor.app.data.remote.firebase.FirebaseAuthDataSource
import com.dornedor.app.data.remote.firebase.FirebaseDbDataSource
import com.dornedor.app.data.repository.StorefrontActivity
import com.dornedor.app.data.repository.StorefrontActivityRepository
import com.dornedor.app.data.repository.StorefrontPost
import com.dornedor.app.data.repository.StorefrontPostRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

@HiltViewModel
class FeedViewModel @Inject constructor(
    private val auth: FirebaseAuthDataSource,
    private val db: FirebaseDbDataSource,
    private val postRepository: StorefrontPostRepository,
    private val activityRepository: StorefrontActivityRepository,
) : ViewModel() {

    // Seller metadata, kept for the lifetime of the view model
    private val sellerMetaCache = mutableMapOf<String, SellerMeta>()

    /**
     * Starts with a default FeedUiState and keeps the upstream alive for 5 seconds after the last
     * collector leaves.
     */
    val uiState: StateFlow<FeedUiState> = auth.authStateFlow()
        .flatMapLatest { user ->
            val uid = user?.uid?.takeIf { it.isNotBlank() }
            // A null or blank uid is treated as signed out, and initialized stays false.
            if (uid == null) {
                flowOf(FeedUiState(isLoading = false, initialized = false))
            } else {
                db.observeValue("following/$uid")
                    .flatMapLatest { followingSnap ->
                        if (followingSnap == null || !followingSnap.exists()) {
                            // A missing following node and an empty one both give an empty,
                            // initialized feed.
                            flowOf(FeedUiState(isLoading = false, initialized = true))
                        } else {
                            // Only the child keys are used, in snapshot order. For example, if 80
                            // sellers are followed, only the first 50 are kept.
                            val sellerIds = followingSnap.children.mapNotNull { it.key }.take(50)
                            if (sellerIds.isEmpty()) {
                                flowOf(FeedUiState(isLoading = false, initialized = true))
                            } else {
                                // Resolve seller meta for all followed sellers before combining
                                val metaMap = mutableMapOf<String, SellerMeta>()
                                for (sellerId in sellerIds) {
                                    // Lookups run one after another. Each uncached seller costs
                                    // one database read before anything is emitted for this
                                    // snapshot.
                                    metaMap[sellerId] = resolveSellerMeta(sellerId)
                                }

                                // One flow per seller for posts and one for activity, each tagged with the seller id
                                val postFlows = sellerIds.map { id ->
                                    postRepository.observePosts(id).map { posts -> id to posts }
                                }
                                val activityFlows = sellerIds.map { id ->
                                    activityRepository.observeActivity(id).map { activities -> id to activities }
                                }

                                // Combine emits only after every seller's post and activity flow
                                // has emitted at least once. For n sellers, pairs holds 2n
                                // entries, with all post entries first.
                                combine((postFlows + activityFlows).toList()) { pairs ->
                                    val allItems = mutableListOf<FeedItem>()
                                    for (entry in pairs) {
                                        // The element type is lost by combining two kinds of
                                        // lists, so each entry is cast back to a seller id paired
                                        // with its list.
                                        val (sellerId, items) = @Suppress("UNCHECKED_CAST") (entry as Pair<String, List<*>>)
                                        val meta = metaMap[sellerId] ?: SellerMeta("Seller", null, sellerId)
                                        // Each seller contributes at most 10 posts and 10
                                        // activities per emission. Items of any other type are
                                        // skipped.
                                        for (item in items.take(10)) {
                                            when (item) {
                                                is StorefrontPost -> allItems.add(FeedItem.PostItem(item, meta.name, meta.logo, meta.route))
                                                is StorefrontActivity -> allItems.add(FeedItem.ActivityItem(item, meta.name, meta.logo, meta.route))
                                            }
                                        }
                                    }

                                    // Sorts newest first across all sellers before the cap. For
                                    // example, 50 sellers with 20 items each give 1000 candidates,
                                    // of which 100 are kept.
                                    allItems.sortByDescending { it.createdAt }
                                    FeedUiState(items = allItems.take(100), isLoading = false, initialized = true)
                                }
                            }
                        }
                    }
            }
        }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), FeedUiState())

    private data class SellerMeta(val name: String, val logo: String?, val route: String)

    private suspend fun resolveSellerMeta(sellerId: String): SellerMeta {
        // A cache hit returns without touching the database.
        sellerMetaCache[sellerId]?.let { return it }
        return try {
            val snap = db.getValue("storefronts/$sellerId")
            // A missing storefront and a blank storeName both fall back to "Seller".
            val name = if (snap.exists()) snap.child("storeName").getValue(String::class.java)?.takeIf { it.isNotBlank() } ?: "Seller" else "Seller"
            val logo = if (snap.exists()) snap.child("logoUrl").getValue(String::class.java) else null
            val username = if (snap.exists()) snap.child("username").getValue(String::class.java) else null
            // The route is the username when one is set, otherwise the seller id.
            val meta = SellerMeta(name, logo, username ?: sellerId)
            sellerMetaCache[sellerId] = meta
            meta
        } catch (_: Exception) {
            // This placeholder is not cached, so the next lookup for this seller reads the
            // database again.
            SellerMeta("Seller", null, sellerId)
        }
    }
}
