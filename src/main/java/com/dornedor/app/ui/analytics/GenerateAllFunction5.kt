/*
 * Turns the view model's generateAll action into a no-argument function object here.
 */
package com.dornedor.app.ui.analytics

class GenerateAllFunction5(private val viewModel: PredictiveAnalyticsViewModel) : () -> Unit {
    override fun invoke() { viewModel.generateAll() }
}
