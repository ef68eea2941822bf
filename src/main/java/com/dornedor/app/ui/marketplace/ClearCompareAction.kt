/*
 * A no-argument callback that calls clear on the compare view model.
 */
package com.dornedor.app.ui.marketplace

private class ClearCompareAction(
    private val compareViewModel: CompareViewModel,
) : () -> Unit {
    override fun invoke() {
        compareViewModel.clear()
    }
}
