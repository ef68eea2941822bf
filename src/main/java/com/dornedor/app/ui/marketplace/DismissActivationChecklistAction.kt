/*
 * A no-argument callback that forwards to the view model's dismissActivationChecklist.
 */
package com.dornedor.app.ui.marketplace

internal class DismissActivationChecklistAction(
    private val viewModel: MarketplaceViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.dismissActivationChecklist()
    }
}
