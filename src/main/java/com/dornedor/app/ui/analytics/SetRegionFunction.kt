/*
 * Adapts the view model's setRegion into a one-argument function that takes the region string.
 */
package com.dornedor.app.ui.analytics

class SetRegionFunction(private val viewModel: PredictiveAnalyticsViewModel) : (String) -> Unit {
    override fun invoke(region: String) { viewModel.setRegion(region) }
}
