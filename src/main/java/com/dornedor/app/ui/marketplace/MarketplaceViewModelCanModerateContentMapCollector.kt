/*
 * Turns each emitted User? into whether that user can moderate content and forwards the Boolean
 * downstream.
 */
package com.dornedor.app.ui.marketplace

import com.dornedor.app.domain.model.User
import com.dornedor.app.domain.model.canModerateContent
import kotlinx.coroutines.flow.FlowCollector

class MarketplaceViewModelCanModerateContentMapCollector<T>(
    private val downstream: FlowCollector<Boolean>,
) : FlowCollector<T> {
    override suspend fun emit(`value`: T) {
        // A null user yields false, so an emission is never skipped.
        val canModerate = (`value` as User?)?.canModerateContent() ?: false
        downstream.emit(canModerate)
    }
}
