/*
 * Hilt-injected view model that turns the repository's auction stream into a StateFlow for the UI
 * and reports the signed-in user's id on request.
 */
package com.dornedor.app.ui.auctions

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.dornedor.app.data.remote.firebase.FirebaseAuthDataSource
import com.dornedor.app.data.repository.AuctionRepository
import com.dornedor.app.domain.model.Auction

import dagger.hilt.android.lifecycle.HiltViewModel

import javax.inject.Inject

import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn

@HiltViewModel
class AuctionsViewModel @Inject constructor(
    auctionRepository: AuctionRepository,
    private val auth: FirebaseAuthDataSource,
) : ViewModel() {
    /**
     * Shares one upstream collection among all collectors, starts from an empty list, and keeps
     * collecting for 5000 ms after the last collector leaves, so short gaps do not restart the
     * stream.
     */
    val auctions: StateFlow<List<Auction>> = auctionRepository.observeAuctions()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    /**
     * Yields an empty string rather than null when no user is signed in, so callers compare
     * against "".
     */
    fun currentUid(): String = auth.getCurrentUser()?.uid ?: ""
}
