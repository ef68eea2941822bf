/*
 * Gives the image analyser five exclusive states. Only Success carries a ProductImageAnalysis and
 * only Error a message, while NoData is a separate outcome from both.
 */
package com.dornedor.app.ui.marketplace

import com.dornedor.app.domain.model.ProductImageAnalysis

/** State for the product image analyser. */
sealed interface AnalysisState {
    data object Idle    : AnalysisState
    data object Loading : AnalysisState
    data object NoData  : AnalysisState
    data class  Success(val analysis: ProductImageAnalysis) : AnalysisState
    data class  Error(val message: String) : AnalysisState
}
