/*
 * Exposes the view model's generateAll call as a plain no-argument function object.
 */
package com.dornedor.app.ui.analytics

class GenerateAllFunction2(private val viewModel: PredictiveAnalyticsViewModel) : () -> Unit {
    override fun invoke() { viewModel.generateAll() }
}
