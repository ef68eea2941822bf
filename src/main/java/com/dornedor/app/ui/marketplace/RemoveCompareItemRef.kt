/*
 * Adapts a listing id into a call to the compare view model's remove.
 */
package com.dornedor.app.ui.marketplace

private class RemoveCompareItemRef(
    private val compareViewModel: CompareViewModel,
) : (String) -> Unit {
    override fun invoke(listingId: String) {
        compareViewModel.remove(listingId)
    }
}
