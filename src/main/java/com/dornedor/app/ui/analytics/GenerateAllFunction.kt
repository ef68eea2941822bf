/*
 * Wraps the view model's generateAll call as a reusable no-argument function value.
 */
package com.dornedor.app.ui.analytics

class GenerateAllFunction(private val viewModel: PredictiveAnalyticsViewModel) : () -> Unit {
    override fun invoke() { viewModel.generateAll() }
}
