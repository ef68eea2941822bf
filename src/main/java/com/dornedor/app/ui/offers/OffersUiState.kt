package com.dornedor.app.ui.offers

import com.dornedor.app.domain.model.Offer

/**
 * Offers of the signed-in user: [sent] as buyer, [received] on their listings (newest first, as
 * the repository orders them). [busyOfferIds] are offers with an answer in flight.
 */
data class OffersUiState(
    val sent: List<Offer> = emptyList(),
    val received: List<Offer> = emptyList(),
    val isLoading: Boolean = true,
    val isSignedIn: Boolean = false,
    val busyOfferIds: Set<String> = emptySet(),
)
