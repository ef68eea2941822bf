/*
 * Four-state result of a product image analysis: idle, loading, success carrying an analysis and
 * image URL that may each be null, or an error message.
 */
package com.dornedor.app.ui.auctions

import com.dornedor.app.domain.model.ProductImageAnalysis

sealed interface AuctionAnalysisState {
    data object Idle : AuctionAnalysisState
    data object Loading : AuctionAnalysisState
    data class Success(
        val analysis: ProductImageAnalysis?,
        val imageUrl: String?,
    ) : AuctionAnalysisState

    data class Error(val message: String) : AuctionAnalysisState
}
