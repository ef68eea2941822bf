/*
 * Forwards the current user's blocked-user set from the moderation repository, passing an empty
 * uid when signed out.
 */
package com.dornedor.app.ui.marketplace

import com.google.firebase.auth.FirebaseUser
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

private suspend fun FlowCollector<Set<String>>.emitBlockedUsers(
    viewModel: MarketplaceViewModel,
    user: FirebaseUser?,
) {
    val uid = user?.uid.orEmpty()
    emitAll(viewModel.moderationRepository.observeBlockedUsers(uid))
}
