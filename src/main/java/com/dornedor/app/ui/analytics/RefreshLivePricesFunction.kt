/*
 * Wraps the view model's refreshLivePrices call as a reusable no-argument function value.
 */
package com.dornedor.app.ui.analytics

class RefreshLivePricesFunction(private val viewModel: PredictiveAnalyticsViewModel) : () -> Unit {
    override fun invoke() { viewModel.refreshLivePrices() }
}
