/*
 * Turns the sign-in state into a single inventory screen state. transformLatest cancels the inner
 * flow on each auth change, so a sign-out or a user switch stops the previous user's repository
 * subscriptions. While a user is signed in, four repository streams are combined, and an emission
 * from any one of them recomputes both filtered lists. stateIn shares the result in
 * viewModelScope, keeps it alive for 5 seconds after the last collector leaves, and starts from an
 * empty state.
 */
package com.dornedor.app.ui.inventory

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.dornedor.app.data.remote.firebase.FirebaseAuthDataSource
import com.dornedor.app.data.repository.CommodityRepository
import com.dornedor.app.data.repository.ListingRepository
import com.dornedor.app.data.repository.UserRepository

import dagger.hilt.android.lifecycle.HiltViewModel

import javax.inject.Inject

import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.transformLatest

@HiltViewModel
class InventoryViewModel @Inject constructor(
    private val commodityRepository: CommodityRepository,
    private val listingRepository: ListingRepository,
    private val userRepository: UserRepository,
    private val auth: FirebaseAuthDataSource,
) : ViewModel() {

    // Empty while signed out; otherwise inventory and listings scoped to the user's role.
    val uiState: StateFlow<InventoryUiState> =
        auth.authStateFlow()
            .transformLatest { user ->
                if (user == null) {
                    // flowOf emits once and completes, so the empty state holds until the auth
                    // flow emits again.
                    emitAll(flowOf(InventoryUiState()))
                } else {
                    // combine emits nothing until each of the four sources has emitted at least
                    // once, so the previous or initial state stays visible until then.
                    emitAll(
                        combine(
                            userRepository.observeUser(user.uid),
                            commodityRepository.observeCommodities(),
                            userRepository.observeCompanyMemberIdsByCompany(),
                            listingRepository.observeListings(),
                        ) { profile, allCommodities, companyIndex, allListings ->
                            val uid = user.uid
                            // Both filters get the same profile, uid and company index, so
                            // commodities and listings come from one consistent snapshot.
                            val scoped = inventoryForRole(profile, uid, allCommodities, companyIndex)
                            val listings = listingsForInventoryRole(
                                profile = profile,
                                uid = uid,
                                allListings = allListings,
                                companyIndex = companyIndex,
                            )
                            InventoryUiState(
                                commodities = scoped,
                                marketplaceListings = listings,
                            )
                        },
                    )
                }
            }
            .stateIn(
                viewModelScope,
                SharingStarted.WhileSubscribed(5_000),
                InventoryUiState(),
            )
}
