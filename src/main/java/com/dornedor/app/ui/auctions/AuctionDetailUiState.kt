/*
 * Immutable snapshot for an auction detail screen whose defaults describe a still-loading,
 * logged-out view with no auction, bids or winner purchase.
 */
package com.dornedor.app.ui.auctions

import com.dornedor.app.domain.model.Auction

data class AuctionDetailUiState(
    val auction: Auction? = null,
    val bids: List<Map<String, Any?>> = emptyList(),
    val loading: Boolean = true,
    val isLiked: Boolean = false,
    val isLoggedIn: Boolean = false,
    val myUid: String = "",
    val winnerPurchaseId: String? = null,
)
