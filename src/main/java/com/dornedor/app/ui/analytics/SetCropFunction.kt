/*
 * Adapts the view model's setCrop into a one-argument function that takes the crop string.
 */
package com.dornedor.app.ui.analytics

class SetCropFunction(private val viewModel: PredictiveAnalyticsViewModel) : (String) -> Unit {
    override fun invoke(crop: String) { viewModel.setCrop(crop) }
}
