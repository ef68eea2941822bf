/*
 * Adapts the view model's generateAll action into a callable no-argument function instance.
 */
package com.dornedor.app.ui.analytics

class GenerateAllFunction3(private val viewModel: PredictiveAnalyticsViewModel) : () -> Unit {
    override fun invoke() { viewModel.generateAll() }
}
