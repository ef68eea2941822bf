/*
 * Exposes the signed-in buyer's followed sellers as a StateFlow and lets the screen drop one. Each
 * auth change restarts the pipeline through flatMapLatest, so a signed-out user gets a non-loading
 * state with no sellers list set. Otherwise every change under the user's following node triggers
 * storefront reads for the listed sellers before a state is emitted. Unfollow never edits uiState
 * directly; changes appear only through the observed node.
 */
package com.dornedor.app.ui.saved

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dornedor.app.data.remote.firebase.FirebaseAuthDataSource
import com.dornedor.app.data.remote.firebase.FirebaseDbDataSource
import com.dornedor.app.data.repository.FollowRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/**
 * Read/unfollow state for the buyer's followed-sellers list.
 *
 * Seller details (name/logo) are resolved with one one-shot read against `storefronts/` per
 * followed seller on each refresh; a failed read falls back to the seller id.
 */
@HiltViewModel
class FollowingViewModel @Inject constructor(
    private val auth: FirebaseAuthDataSource,
    private val db: FirebaseDbDataSource,
    private val followRepository: FollowRepository,
) : ViewModel() {

    /**
     * WhileSubscribed(5_000L) keeps the upstream alive for five seconds after the last collector
     * leaves, so a brief gap such as rotation doesn't restart observation.
     */
    val uiState: StateFlow<FollowingUiState> = auth.authStateFlow()
        .flatMapLatest { user ->
            val uid = user?.uid.orEmpty()
            // A null user also lands here, since orEmpty turns a missing uid into a blank string.
            if (uid.isBlank()) {
                flowOf(FollowingUiState(loading = false))
            } else {
                db.observeValue("following/$uid").map { snapshot ->
                    val sellerIds = snapshot?.takeIf { it.exists() }?.children
                        ?.mapNotNull { it.key }
                        ?: emptyList()
                    // Reads run one after another, so ten followed sellers mean ten reads before
                    // this snapshot emits.
                    val sellers = sellerIds.map { sellerId ->
                        try {
                            val storefront = db.getValue("storefronts/$sellerId")
                            // The name falls back from storeName to businessName to the id; a
                            // missing logo becomes an empty string.
                            FollowedSeller(
                                sellerId,
                                storefront.child("storeName").getValue(String::class.java)
                                    ?: storefront.child("businessName").getValue(String::class.java)
                                    ?: sellerId,
                                storefront.child("logoUrl").getValue(String::class.java).orEmpty(),
                            )
                        } catch (e: Exception) {
                            FollowedSeller(sellerId, sellerId, "")
                        }
                    }
                    FollowingUiState(sellers, false)
                }
            }
        }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000L), FollowingUiState())

    fun unfollow(sellerId: String) {
        // With no usable uid the call silently does nothing.
        val uid = auth.currentUser?.uid?.takeIf { it.isNotBlank() } ?: return
        // runCatching swallows any failure, so a failed unfollow leaves the list as it was and
        // reports no error.
        viewModelScope.launch { runCatching { followRepository.unfollow(uid, sellerId) } }
    }
}
