/*
 * Progress of saving a new auction: idle, loading, success, or an error carrying a message.
 */
package com.dornedor.app.ui.auctions

sealed interface CreateAuctionSaveState {
    data object Idle : CreateAuctionSaveState
    data object Loading : CreateAuctionSaveState
    data object Success : CreateAuctionSaveState
    data class Error(val message: String) : CreateAuctionSaveState
}
