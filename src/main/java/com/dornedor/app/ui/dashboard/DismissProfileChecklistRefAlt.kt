/*
 * Each invocation of this function object forwards to the view model's
 * dismissProfileSetupChecklist.
 */
package com.dornedor.app.ui.dashboard

internal class DismissProfileChecklistRefAlt(private val viewModel: DashboardViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.dismissProfileSetupChecklist()
    }
}
