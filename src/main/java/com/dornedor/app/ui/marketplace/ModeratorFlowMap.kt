/*
 * Turns a stream of possibly absent users into flags for whether each may moderate content, with
 * null giving false.
 */
package com.dornedor.app.ui.marketplace

import com.dornedor.app.domain.model.User
import com.dornedor.app.domain.model.canModerateContent
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

private class ModeratorFlowMap(
    private val source: Flow<User?>,
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        // The && short-circuits, so canModerateContent is only called on a non-null user.
        source.collect { collector.emit(it != null && it.canModerateContent()) }
    }
}
