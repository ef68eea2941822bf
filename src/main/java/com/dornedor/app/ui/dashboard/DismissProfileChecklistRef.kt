/*
 * Function object that calls dismissProfileSetupChecklist on the held view model.
 */
package com.dornedor.app.ui.dashboard

internal class DismissProfileChecklistRef(private val viewModel: DashboardViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.dismissProfileSetupChecklist()
    }
}
