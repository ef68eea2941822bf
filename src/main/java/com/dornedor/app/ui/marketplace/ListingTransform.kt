/*
 * Forwards every value from the repository's stream for the view model's listing to the given
 * collector, suspending until that stream completes.
 */
package com.dornedor.app.ui.marketplace

import com.dornedor.app.domain.model.Listing
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

internal class ListingTransform(
    private val viewModel: ListingDetailViewModel,
) {
    suspend fun transform(collector: FlowCollector<Listing?>, id: Int) {
        collector.emitAll(viewModel.listingRepository.observeListing(viewModel.listingId))
    }
}
