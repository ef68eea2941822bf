/*
 * Emits the stored profile of the signed-in user as it changes, or a single null when there is no
 * user or the uid is blank.
 */
package com.dornedor.app.ui.storefront

import com.google.firebase.auth.FirebaseUser
import com.dornedor.app.domain.model.User
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf

private suspend fun StorefrontViewModel.emitViewerUser(
    collector: FlowCollector<User?>,
    user: FirebaseUser?,
) {
    val uid = user?.uid?.takeIf { it.isNotBlank() }
    val profile = if (uid == null) flowOf<User?>(null) else userRepository.observeUser(uid)
    collector.emitAll(profile)
}
