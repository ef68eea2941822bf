/*
 * Emits whether the signed-in user follows a seller, switching the observed database path per user
 * and falling back to a constant false.
 */
package com.dornedor.app.ui.storefront

import com.google.firebase.auth.FirebaseUser
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map

private class FollowingFlowTransform(
    private val resolvedSellerId: String,
    private val model: StorefrontViewModel
) {
    suspend operator fun invoke(collector: FlowCollector<Boolean>, userNullable: FirebaseUser?) {
        // Null user and blank uid both become empty, which the check below rejects.
        val uid = userNullable?.uid?.takeIf { it.isNotBlank() }.orEmpty()
        // A signed-in user can follow any seller other than themselves
        val innerFlow = if (uid.isNotEmpty() && resolvedSellerId.isNotBlank() && uid != resolvedSellerId) {
            model.db.observeValue("following/$uid/$resolvedSellerId").map { it?.exists() == true }
        } else {
            flowOf(false)
        }
        // Suspends while forwarding every inner value.
        collector.emitAll(innerFlow)
    }
}
