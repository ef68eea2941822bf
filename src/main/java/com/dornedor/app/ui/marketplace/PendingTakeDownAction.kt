/*
 * Binds one listing into a callback that only stores the listing in the shared pendingTakeDown
 * state, which Compose readers of that state observe.
 */
package com.dornedor.app.ui.marketplace

import androidx.compose.runtime.MutableState

import com.dornedor.app.domain.model.Listing

internal class PendingTakeDownAction(
    private val listing: Listing,
    private val pendingTakeDown: MutableState<Listing?>,
) : () -> Unit {
    override fun invoke() {
        pendingTakeDown.value = listing
    }
}
