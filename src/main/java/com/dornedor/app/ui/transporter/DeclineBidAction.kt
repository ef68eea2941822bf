package com.dornedor.app.ui.transporter

import androidx.compose.runtime.MutableState
import com.dornedor.app.domain.model.TransportBid

/** "Decline" on a bid: marks it as the bid awaiting decline. */
class DeclineBidAction(
    private val bid: TransportBid,
    private val declineTarget: MutableState<TransportBid?>,
) : () -> Unit {
    override fun invoke() {
        // Only records the target, replacing any earlier one; nothing is declined here.
        declineTarget.value = bid
    }
}
