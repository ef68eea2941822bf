/*
 * For one auth user, emits into the collector either a single false or every moderation flag
 * mapped from that user's observed record.
 */
package com.dornedor.app.ui.marketplace

import com.google.firebase.auth.FirebaseUser
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf

class MarketplaceViewModelSpecialFlatMapLatest(
    private val viewModel: MarketplaceViewModel,
) {
    // Signed-out or blank uid: moderation is never allowed.
    suspend fun transformLatest(collector: FlowCollector<Boolean>, authUser: FirebaseUser?): Unit {
        // takeIf turns an empty or whitespace-only uid into null, so it takes the signed-out path.
        val uid = authUser?.uid?.takeIf { it.isNotBlank() }
        val flow = if (uid == null) {
            flowOf<Boolean>(false)
        } else {
            MarketplaceViewModelCanModerateContentMap(viewModel.userRepository.observeUser(uid))
        }
        // emitAll suspends until the chosen flow completes.
        collector.emitAll(flow)
    }
}
