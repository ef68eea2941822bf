/*
 * Function object that forwards each invocation to refreshMarketPrices on the held view model.
 */
package com.dornedor.app.ui.dashboard

internal class RefreshMarketPricesRef(private val viewModel: DashboardViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.refreshMarketPrices()
    }
}
