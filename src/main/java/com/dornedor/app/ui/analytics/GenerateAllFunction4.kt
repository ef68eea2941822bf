/*
 * Packages the view model's generateAll call as a standalone no-argument function value.
 */
package com.dornedor.app.ui.analytics

class GenerateAllFunction4(private val viewModel: PredictiveAnalyticsViewModel) : () -> Unit {
    override fun invoke() { viewModel.generateAll() }
}
